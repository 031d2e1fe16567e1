/*
 * Shows BasePopup with the title "Sign out?" and the button "Yes". It checks that both texts
 * appear and that the call-to-action and the close control each call their own callback exactly
 * once.
 */
package com.quasadex.bookshelf.ui.popups

import app.theme2.QuasadexTheme
import com.quasadex.bookshelf.ui.ComposeHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BasePopupTest {
    @Test
    fun showsTitleAndCallsItsButtons() {
        var cta = 0
        var close = 0
        val host = ComposeHost.show {
            QuasadexTheme {
                BasePopup(false, {}, "Sign out?", "Yes", onCloseClick = { close++ }, onCtaClick = { cta++ })
            }
        }
        assertTrue(host.texts().containsAll(listOf("Sign out?", "Yes")))
        host.click("Yes")
        // The first clickable node without text is the close control.
        host.clickUnlabelled()
        assertEquals(1, cta)
        assertEquals(1, close)
    }
}
