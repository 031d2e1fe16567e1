/*
 * Tests DeepLinkService. handleUrl accepts the quasadex auth, unilogin and classlink links and
 * publishes them on observeDeepLinks. handleParams turns a sign_in redirect into
 * DeepLinkRedirect.LOGIN only while no user token is stored; it then tells the listener and keeps
 * the redirect on the service.
 */
package com.quasadex.shared.services

import com.badoo.reaktive.observable.firstOrError
import com.badoo.reaktive.single.blockingGet
import com.quasadex.shared.configuration.SettingsStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DeepLinkServiceTest {
    @Test
    fun signInSchemeLinksArePassedOnAndOthersAreNot() {
        for (url in listOf("quasadex://auth?code=1", "quasadex://unilogin?code=2", "quasadex://classlink?code=3")) {
            assertTrue(url, DeepLinkService.handleUrl(url))
            // firstOrError receives the URL just handled, so the stream holds its latest value for
            // a new subscriber.
            assertEquals(url, DeepLinkService.observeDeepLinks().firstOrError().blockingGet())
        }
        DeepLinkService.clearPending()
        assertFalse(DeepLinkService.handleUrl("https://example.test/auth"))
        assertFalse(DeepLinkService.handleUrl("quasadex://settings"))
        // After clearPending, the two refused URLs leave the stream at an empty string, so neither
        // was published.
        assertEquals("", DeepLinkService.observeDeepLinks().firstOrError().blockingGet())
    }

    @Test
    fun aSignInRedirectIsKeptOnlyWhileNobodyIsSignedIn() {
        val heard = mutableListOf<DeepLinkRedirect?>()
        DeepLinkService.listener = object : DeepLinkService.DeepLinkListener {
            override fun onRedirect(redirect: DeepLinkRedirect?) { heard += redirect }
        }
        SettingsStore.userToken = "tok-parent"
        // With a token stored, the params are still reported as handled, but the listener hears
        // nothing.
        assertTrue(DeepLinkService.handleParams(mapOf("redirect" to "sign_in")))
        assertEquals(emptyList<DeepLinkRedirect?>(), heard)

        SettingsStore.userToken = null
        assertTrue(DeepLinkService.handleParams(mapOf("redirect" to "sign_in")))
        assertEquals(listOf(DeepLinkRedirect.LOGIN), heard)
        // The redirect is also kept on the service's redirect property.
        assertEquals(DeepLinkRedirect.LOGIN, DeepLinkService.redirect)
    }
}
