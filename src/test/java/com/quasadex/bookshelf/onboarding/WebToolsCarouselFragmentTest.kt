package com.quasadex.bookshelf.onboarding

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.fragments.ContactSupportFragmentTest
import com.quasadex.bookshelf.ui.ComposeHost
import com.badoo.reaktive.observable.subscribe
import com.quasadex.shared.configuration.ConfigManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import testsupport.ScreenHost
import testsupport.SignedInBackend
import testsupport.settle
import testsupport.settleUntil

/** A teacher's web tools carousel: one page per tool the back end names, and done signs the teacher on to home. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the screen is drawn to see each page's picture
class WebToolsCarouselFragmentTest {
    @get:Rule
    val backend = SignedInBackend("teacher@example.test", "teacher-pass")

    /** Whether the screen shows the colour at the middle of [drawable] (each tool's page shows its own picture). */
    private fun ContactSupportFragmentTest.Host.shows(drawable: Int): Boolean {
        val art = BitmapFactory.decodeResource(resources, drawable).let { it.getPixel(it.width / 2, it.height / 2) }
        val root = window.decorView
        val screen = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888).also { root.draw(Canvas(it)) }
        val pixels = IntArray(screen.width * screen.height).also { screen.getPixels(it, 0, screen.width, 0, 0, screen.width, screen.height) }
        return pixels.any { it == art }
    }

    private val screens = ScreenHost()
    private val host = screens.activity

    @After
    fun tearDown() {
        screens.close(500)
    }

    @Test
    fun theTeachersToolsArePagedAndDoneSignsIn() {
        // The tools come with the teacher's app configuration, which the sign-in fetches afterwards over the
        // network on a thread of its own; the carousel opens once they are here, and no fetch runs on after the test.
        var tools = 0
        ConfigManager.observeOfflineBooks().subscribe { tools = it.size }.also { settleUntil { tools > 0 } }.dispose()
        host.backStack.push(WebToolsCarouselFragment())
        settle(500)
        val screen = ComposeHost.of(host.window.decorView)
        assertTrue(screen.texts().toString(), screen.texts().containsAll(listOf("web_tools_carousel_tdash_title", "next")))
        assertTrue(host.shows(R.drawable.ic_web_tool_tdash))

        screen.click("next")
        settle(500)
        assertTrue(screen.texts().toString(), screen.texts().containsAll(listOf("web_tools_carousel_create_title", "done")))
        assertTrue(host.shows(R.drawable.ic_web_tool_create))

        screen.click("done")
        settleUntil { host.backStack.entryCount == 0 }
        assertEquals(0, host.backStack.entryCount)
    }
}
