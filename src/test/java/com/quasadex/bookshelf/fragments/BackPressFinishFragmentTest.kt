package com.quasadex.bookshelf.fragments

import android.os.Looper
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Back on the screen left under the start-up chain closes the app instead of popping to nothing. */
@RunWith(RobolectricTestRunner::class)
class BackPressFinishFragmentTest {
    @Test
    fun backFinishesTheActivity() {
        val host = Robolectric.buildActivity(ContactSupportFragmentTest.Host::class.java).setup().get()
        host.backStack.push(BackPressFinishFragment())
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))

        host.onBackPressed()
        assertTrue(host.isFinishing)
    }
}
