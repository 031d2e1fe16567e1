/*
 * Renders AccessoryTooExpensivePopup in the app theme from a view model's state and checks that
 * the price, the title and the message template, with its placeholders filled in, all appear as
 * text.
 */
package popups

import app.theme2.QuasadexTheme
import com.quasadex.bookshelf.ui.ComposeHost
import com.quasadex.shared.AccessoryTooExpensiveStrings
import com.quasadex.shared.viewmodels.AccessoryTooExpensiveViewModel
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AccessoryTooExpensivePopupTest {
    @Test
    fun showsThePriceAndTheAmountStillRequired() {
        val viewModel = AccessoryTooExpensiveViewModel()
        // The price shown is 1200 and the amount still required is 5; as asserted below, {bold}
        // becomes the number template "5 pips" and {lineBreak} becomes a newline.
        viewModel.updatePrice(1200, 5, "")
        val strings = AccessoryTooExpensiveStrings("Oops", "You need {bold}{lineBreak}to unlock", "{number} pips", "Back")
        val host = ComposeHost.show {
            QuasadexTheme { AccessoryTooExpensivePopup(viewModel.uiState.value, strings) }
        }
        val texts = host.texts()
        assertTrue(texts.toString(), texts.containsAll(listOf("1200", "Oops", "You need 5 pips\nto unlock")))
    }
}
