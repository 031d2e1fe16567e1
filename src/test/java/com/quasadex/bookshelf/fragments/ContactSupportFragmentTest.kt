/*
 * Checks the support screen by pushing it onto a small host activity, running the main looper,
 * reading the drawn texts through ComposeHost and clicking its log-out entry. The texts come from
 * a map installed as the StringResolver lookup for the test and cleared afterwards. The sign-out
 * popup is looked for on the support fragment's own child back stack.
 */
package com.quasadex.bookshelf.fragments

import android.os.Bundle
import android.os.Looper
import android.widget.FrameLayout
import app.backstack.BackStackActivity
import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.account.SignOutFragment
import com.quasadex.bookshelf.navigation.FragmentContainerView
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

/** The support screen shown when an account can't go on; its sign-out button opens the sign-out popup. */
@RunWith(RobolectricTestRunner::class)
class ContactSupportFragmentTest {

    /**
     * Other tests reuse this bare host; its layout holds only the two views with these ids.
     */
    class Host : BackStackActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            // Set before super.onCreate so that everything created from here on takes the app
            // theme.
            setTheme(R.style.AppTheme)
            super.onCreate(savedInstanceState)
            setContentView(FrameLayout(this).apply {
                addView(FragmentContainerView(context).apply { id = R.id.a_girl_activity_container })
                addView(FrameLayout(context).apply { id = R.id.a_girl_loading_overlay })
            })
        }
        override fun onStackEmpty() {}
    }

    /**
     * Keys map to the English texts the assertions look for; any other key gives null through the
     * map lookup.
     */
    private val texts = mapOf(
        "contact_support_title" to "We need to talk",
        "contact_support_logout" to "Log out",
        "contact_support_button" to "Contact us",
        "sign_out" to "Sign out",
        "do_you_want_log_out_message" to "Do you want to sign out?",
    )

    /**
     * Moves the main looper's clock on two seconds, so posted tasks and delays shorter than that
     * have run.
     */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))

    @After
    fun tearDown() {
        // The resolver is shared static state; clearing it keeps these texts out of later tests.
        StringResolver.lookup = null
    }

    @Test
    fun logOutOpensTheSignOutPopup() {
        StringResolver.setResolver { texts[it] }
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        val fragment = ContactSupportFragment()
        host.backStack.push(fragment)
        settle()
        val screen = ComposeHost.of(host.window.decorView)
        assertTrue(screen.texts().toString(), screen.texts().containsAll(listOf("We need to talk", "Log out", "Contact us")))

        screen.click("Log out")
        settle()
        // The popup is checked on the fragment's own child back stack.
        assertEquals(SignOutFragment::class.java, fragment.childFragmentBackStack.topFragmentClass)
        assertTrue(screen.texts().toString(), screen.texts().contains("Do you want to sign out?"))
    }
}
