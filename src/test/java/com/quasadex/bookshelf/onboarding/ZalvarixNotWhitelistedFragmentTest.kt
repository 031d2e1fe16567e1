package com.quasadex.bookshelf.onboarding

import com.badoo.reaktive.single.blockingGet
import com.quasadex.bookshelf.ui.ComposeHost
import com.quasadex.shared.configuration.ConfigManager
import com.quasadex.shared.services.DeepLinkService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import stubserver.asRecord
import testsupport.ScreenHost
import testsupport.SignedInBackend
import testsupport.settle
import testsupport.settleUntil
import testsupport.topOf

/** A school sign-in for someone the school provider doesn't let in shows the not-whitelisted popup, whose OK goes back. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the popup closes through a fade-out that draws it into a bitmap
class ZalvarixNotWhitelistedFragmentTest {
    @get:Rule
    val backend = SignedInBackend(email = null)
    private val screens = ScreenHost()
    private val host = screens.activity

    @After
    fun tearDown() {
        screens.close()
        DeepLinkService.clearPending()
    }

    @Test
    fun anUnknownSchoolUserSeesThePopupAndOkGoesBack() {
        DeepLinkService.clearPending()
        // The sign-in screen offers the providers of the server's config, fetched as the app's start does.
        backend.server.backend.db["appConfig"].asRecord()["ssoConfig"].asRecord()["signIn"] = listOf("ZALVARIX")
        assertTrue(ConfigManager.refresh().blockingGet())
        val login = LoginFragment()
        host.backStack.push(login)
        settle()
        val screen = ComposeHost.of(login.requireView())
        screen.click("continue_with zalvarix")
        settleUntil { topOf(login) !is LoginFragment }
        val page = topOf(login)

        DeepLinkService.handleUrl("quasadex://auth?code=someone-else") // the provider's link back
        settleUntil { topOf(login) is ZalvarixNotWhitelistedFragment }
        val popup = ComposeHost.of(topOf(login).requireView()).apply { layout() }
        assertTrue(popup.texts().toString(), popup.texts().containsAll(listOf("oops", "zalvarix_whitelist_description")))

        popup.click("ok")
        settleUntil { topOf(login) !is ZalvarixNotWhitelistedFragment }
        assertEquals(page.javaClass, topOf(login).javaClass)
    }
}
