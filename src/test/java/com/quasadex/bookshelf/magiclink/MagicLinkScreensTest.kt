package com.quasadex.bookshelf.magiclink

import com.quasadex.bookshelf.ui.ComposeHost
import com.quasadex.shared.onboarding.WebToolType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import stubserver.list
import testsupport.ScreenHost
import testsupport.SignedInBackend
import testsupport.settle
import testsupport.settleUntil

/** A teacher's web tool, as the home screen opens it: the magic link is asked of the back end and the confirmation follows. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the popup leaves through a transition that draws the screen into a bitmap
class MagicLinkScreensTest {
    @get:Rule
    val backend = SignedInBackend("teacher@example.test", "teacher-pass")

    private val screens = ScreenHost()
    private val host = screens.activity

    @After
    fun tearDown() {
        screens.close()
    }

    @Test
    fun emailingTheMagicLinkShowsTheConfirmation() {
        host.backStack.push(MagicLinkFragment.newInstance(WebToolType.T_DASH))
        settle()
        val screen = ComposeHost.of(host.window.decorView)
        assertTrue(screen.texts().toString(), screen.texts().contains("magic_link_popup_title"))

        screen.click("magic_link_button")
        settleUntil { host.backStack.topFragmentClass == MagicLinkConfirmationFragment::class.java }
        assertEquals(MagicLinkConfirmationFragment::class.java, host.backStack.topFragmentClass)
        assertEquals(1, host.backStack.entryCount)
        assertTrue(screen.texts().toString(), screen.texts().contains("magic_link_confirmation_title"))
        assertEquals(1, backend.server.backend.user("u-teacher")!!.list("mailedLinks").size)
    }
}
