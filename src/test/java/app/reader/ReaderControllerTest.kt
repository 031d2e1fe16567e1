/*
 * Drives a ReaderController for a five-page book read by u-child against a signed-in stub backend,
 * and reads the stored progress back through UserBookInfoService. Reopening the book shows whether
 * the stored partial session is resumed, which depends on the threshold passed to initialize.
 * Other tests cover reloading progress when the result arrives on the main thread, looking up a
 * tapped word in the book's dictionary, and the display counters for the tap-mode card and its
 * hint.
 */
package app.reader

import app.book.BookData
import com.badoo.reaktive.maybe.blockingGet
import com.badoo.reaktive.scheduler.overrideSchedulers
import com.badoo.reaktive.scheduler.trampolineScheduler
import com.badoo.reaktive.single.blockingGet
import com.quasadex.shared.viewmodels.DictionaryViewModel
import com.quasadex.shared.configuration.SettingsStore
import com.quasadex.shared.db.UserBookInfoService
import com.quasadex.shared.models.ReadingMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.MainLooperScheduler
import testsupport.SignedInBackend
import testsupport.await

/** The reader's progress and reading sessions as they are kept between openings of a book. */
@RunWith(RobolectricTestRunner::class)
class ReaderControllerTest {
    @get:Rule
    val backend = SignedInBackend(email = null)

    private val listener = object : ReaderController.ReaderListener {
        override fun isPlaybackAllowed() = true
    }

    /**
     * Each call builds a new controller and blocks until the user's stored progress is loaded, so
     * each reopening reads what the previous one saved.
     */
    private fun open(thresholdSeconds: Int) = ReaderController().apply {
        initialize(BookData("b-fox-1", "en", "dict-en").apply { pageCount = 5 }, ReadingMode.READ_MYSELF, false, 0, thresholdSeconds, listener)
        loadForUser("u-child").blockingGet()
    }

    /**
     * The !! fails the test if nothing has been saved for this user and book.
     */
    private fun stored() = UserBookInfoService().getUserBookInfo("u-child", "b-fox-1").blockingGet()!!

    @Test
    fun pagesReadAreKeptAndThePartialSessionContinuesOnlyWithinTheThreshold() {
        val first = open(thresholdSeconds = 300)
        first.onPageChanged(2)
        first.onPageChanged(3)
        val saved = stored()
        assertEquals(3, saved.lastPageIndex)
        // Page 0 is expected even though onPageChanged named only pages 2 and 3.
        assertEquals(setOf(0, 2, 3), saved.seenPageIndices)
        assertEquals(ReadingMode.READ_MYSELF, saved.lastReadingMode)

        val reopened = open(thresholdSeconds = 300)
        assertEquals(saved.partialSessionId, reopened.getSessionId())
        assertEquals(setOf(0, 2, 3), stored().seenPageIndices)

        // With a threshold of zero seconds, any stored partial session counts as too old, so a new
        // session id is expected.
        val afterThreshold = open(thresholdSeconds = 0)
        assertNotEquals(saved.partialSessionId, afterThreshold.getSessionId())
    }

    @Test
    fun loadingTheProgressAgainOnTheSameReaderAppliesIt() {
        val controller = open(thresholdSeconds = 300)
        controller.onPageChanged(2)
        val saved = stored()

        // As on a phone: the database answers on an io thread and the controller hears of it on the main thread.
        overrideSchedulers(main = { MainLooperScheduler })
        try {
            controller.loadForUser("u-child")
            await("the stored progress", idleMainLooper = true) { controller.getSessionId() == saved.partialSessionId }
        } finally {
            // Both schedulers are restored to trampoline even if the wait fails, so later tests
            // run synchronously.
            overrideSchedulers(main = { trampolineScheduler }, io = { trampolineScheduler })
        }
    }

    @Test
    fun aTappedWordIsLookedUpInTheBooksDictionaryAndShownOnTheCard() {
        val controller = ReaderController()
        controller.initialize(BookData("b-fox-1", "en", "dict-en"), ReadingMode.READ_MYSELF, false, 0, 300, listener)
        val dictionary = DictionaryViewModel()
        dictionary.showCardNearWord("fox", 1000, 1000, 100f, 800f, 100f, 800f, 40, 40)
        dictionary.loadDictionaryData(controller.lookupWord("fox").blockingGet())
        assertEquals("fox", dictionary.uiState.value.word)
        assertTrue(dictionary.uiState.value.items.toString().contains("A wild animal with red fur and a bushy tail."))
        // A word that the dictionary lacks gives an entry with an empty word instead of an error.
        assertEquals("", controller.lookupWord("zebra").blockingGet().word)
    }

    @Test
    fun theTapModeCardShowsOnceAndItsHintFourTimes() {
        // Both stored counters are reset, so the limits checked below are counted from zero
        // whatever earlier tests did.
        SettingsStore.tapModeCardDisplayCount = 0
        SettingsStore.tapModeHintDisplayCount = 0
        val controller = ReaderController()
        assertTrue(controller.tryConsumeFirstPrompt())
        assertFalse(controller.tryConsumeFirstPrompt())
        assertEquals(listOf(true, true, true, true, false), List(5) { controller.tryConsumeSecondPrompt() })
    }
}
