/*
 * Opens a ContinueReadingCardViewModel on a half-read book, renders ContinueReadingPopup with both
 * of its labels, and checks that tapping the start-over choice makes the view model's
 * secondary-items stream emit exactly once.
 */
package popups

import app.book2.GridItem
import app.theme2.QuasadexTheme
import com.quasadex.bookshelf.bookcontents.ContinueReadingCardViewModel
import com.quasadex.bookshelf.ui.ComposeHost
import com.quasadex.shared.ContinueReadingStrings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The popup offered when a book is opened again part-way through. */
@RunWith(RobolectricTestRunner::class)
class ContinueReadingPopupTest {
    @Test
    fun startingFromTheBeginningSignalsTheReader() {
        val viewModel = ContinueReadingCardViewModel()
        viewModel.open(GridItem(id = "b-fox-1", language = "en", dictionaryId = "dict-en", progress = 0.5f))
        var startOvers = 0
        // Counts every value delivered to the observer, including one already held when it is
        // added, so the final count of 1 also shows that opening the book delivered none.
        viewModel.getSecondaryItems().observeForever { startOvers++ }
        val strings = ContinueReadingStrings("Continue reading", "Start from the beginning")
        val host = ComposeHost.show {
            QuasadexTheme {
                // The popup reads uiState once, when it is composed, and its two callbacks forward
                // the continue and start-over buttons to the view model.
                ContinueReadingPopup(viewModel.uiState.value, strings, { viewModel.continueReading() }, { viewModel.startFromBeginning() })
            }
        }
        assertTrue(host.texts().containsAll(listOf("Continue reading", "Start from the beginning")))
        // Clicks the node that shows the start-over label, which calls startFromBeginning through
        // the callback above.
        host.click("Start from the beginning")
        assertEquals(1, startOvers)
    }
}
