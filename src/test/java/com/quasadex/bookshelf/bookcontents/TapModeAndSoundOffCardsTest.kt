package com.quasadex.bookshelf.bookcontents

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.quasadex.bookshelf.ui.ComposeHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.ScreenHost
import testsupport.settle

/**
 * The reading screen's tap-mode card (over tap mode's first use) and sound-off card (over play on a muted
 * device), pushed on the reader's own stack as the reader pushes them: each shows its text, and its button
 * reaches the view model the reader observes to close it.
 */
@RunWith(RobolectricTestRunner::class)
class TapModeAndSoundOffCardsTest {
    private val screens = ScreenHost()
    private val reader = ReadInactivityCardFragmentTest.Reader()

    @After
    fun tearDown() {
        screens.close()
    }

    private fun open(card: Fragment): ComposeHost {
        screens.activity.backStack.push(reader)
        settle()
        reader.childFragmentBackStack.push(card)
        settle()
        return ComposeHost.of(card.requireView())
    }

    @Test
    fun theTapModeCardsButtonReachesTheReader() {
        val screen = open(TapModeCardFragment())
        var closes = 0
        ViewModelProvider(reader)[BookContentsTapModeViewModel::class.java].tapModeEvent.observeForever { closes++ }
        assertTrue(screen.texts().toString(), screen.texts().containsAll(listOf("tap_mode_popup_title", "tap_mode_popup_text")))

        screen.click("tap_mode_popup_button")
        assertEquals(1, closes)
    }

    @Test
    fun theSoundOffCardsButtonReachesTheReader() {
        val screen = open(InfoCardFragment())
        var closes = 0
        ViewModelProvider(reader)[InfoCardViewModel::class.java].closeEvent.observeForever { closes++ }
        assertTrue(screen.texts().toString(), screen.texts().containsAll(listOf("Your sound is off", "Turn the sound on to listen to the book.")))

        screen.click("Got it")
        assertEquals(1, closes)
    }
}
