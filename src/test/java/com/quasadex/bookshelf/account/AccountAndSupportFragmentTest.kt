/*
 * Opens AccountAndSupportFragment on the host activity of the contact-support test, with strings
 * resolved from a small map. It checks that the headings render, then clicks FAQ and expects a
 * WebContentFragment on top of the fragment's child back stack.
 */
package com.quasadex.bookshelf.account

import android.os.Looper
import com.quasadex.bookshelf.fragments.ContactSupportFragmentTest
import com.quasadex.bookshelf.fragments.WebContentFragment
import com.quasadex.bookshelf.ui.ComposeHost
import com.quasadex.shared.StringResolver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Account and support, as settings opens it: its help texts, and the FAQ button opens the FAQ page. */
@RunWith(RobolectricTestRunner::class)
class AccountAndSupportFragmentTest {
    private val texts = mapOf(
        "account_and_support" to "Account and support",
        "support" to "Support",
        "faq" to "FAQ",
        "send_email" to "Send email",
    )

    /**
     * Advances the paused main looper by two seconds, so that delayed main-thread work has run
     * before the screen is read.
     */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))

    @After
    fun tearDown() {
        // The resolver is global, so clearing it keeps these texts out of other tests.
        StringResolver.lookup = null
    }

    @Test
    fun faqOpensTheFaqPage() {
        // Keys missing from the map resolve to null.
        StringResolver.setResolver { texts[it] }
        val host = Robolectric.buildActivity(ContactSupportFragmentTest.Host::class.java).setup().get()
        val fragment = AccountAndSupportFragment()
        host.backStack.push(fragment)
        settle()
        val screen = ComposeHost.of(host.window.decorView)
        assertTrue(screen.texts().toString(), screen.texts().containsAll(listOf("Account and support", "Support", "Send email")))

        screen.click("FAQ")
        settle()
        assertEquals(WebContentFragment::class.java, fragment.childFragmentBackStack.topFragmentClass)
    }
}
