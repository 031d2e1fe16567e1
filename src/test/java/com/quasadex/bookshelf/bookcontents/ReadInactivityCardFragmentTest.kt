/*
 * Hosts the idle card in the child back stack of a minimal Reader fragment, inside the host
 * activity from ContactSupportFragmentTest. Both buttons are then clicked through their resolved
 * texts. Each button's event is counted on the view model obtained from the reader's store.
 */
package com.quasadex.bookshelf.bookcontents

import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.backstack.BackStackFragment
import com.quasadex.bookshelf.fragments.ContactSupportFragmentTest
import com.quasadex.bookshelf.ui.ComposeHost
import com.quasadex.shared.StringResolver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The card over a book left idle: its two buttons reach the view model the reading screen observes. */
@RunWith(RobolectricTestRunner::class)
class ReadInactivityCardFragmentTest {
    /**
     * Public and nested so BookExitCardFragmentTest can reuse it. Its view is only an empty
     * FrameLayout, so it stands in for a reading screen without any content.
     */
    class Reader : BackStackFragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = FrameLayout(requireContext())
    }

    /**
     * Two seconds of main-looper clock, enough for each push to finish composing.
     */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))

    @After
    fun tearDown() {
        StringResolver.lookup = null
    }

    @Test
    fun keepReadingAndAnotherBookReachTheReader() {
        StringResolver.setResolver { mapOf("keep_reading" to "Keep reading", "try_another_book" to "Try another book")[it] }
        val host = Robolectric.buildActivity(ContactSupportFragmentTest.Host::class.java).setup().get()
        val reader = Reader()
        host.backStack.push(reader)
        settle()
        reader.childFragmentBackStack.push(ReadInactivityCardFragment())
        settle()
        // The view model is taken from the reader's store after the card is pushed, and the count
        // assumes the card shares it.
        val card = ViewModelProvider(reader)[BookContentsInactivityViewModel::class.java]
        var forward = 0
        var backward = 0
        // The explicit Observer<Any?> type fixes the parameter type; each event bumps its own
        // counter.
        card.forwardEvent.observeForever(Observer<Any?> { forward++ })
        card.backwardEvent.observeForever(Observer<Any?> { backward++ })

        val screen = ComposeHost.of(host.window.decorView)
        screen.click("Keep reading")
        screen.click("Try another book")
        // Comparing the counts as a pair checks that each button fired its own event exactly once
        // and did not fire the other.
        assertEquals(1 to 1, forward to backward)
    }
}
