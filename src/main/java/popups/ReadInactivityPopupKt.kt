/*
 * Shows two stacked buttons for the read-inactivity popup and calls the caller's callbacks, so the
 * caller decides what continuing or closing does.
 */
package popups

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.quasadex.bookshelf.ui.components.GreenButton
import com.quasadex.bookshelf.ui.components.OutlinedButton
import com.quasadex.bookshelf.utils.getPsdp
import com.quasadex.shared.ReadInactivityStrings
import com.quasadex.shared.viewmodels.ReadInactivityViewModel

@Composable
fun ReadInactivityPopup(
  uiState: ReadInactivityViewModel.UiState,
  strings: ReadInactivityStrings,
  onContinueReadingClick: () -> Unit,
  onCloseBookClick: () -> Unit,
  modifier: Modifier = Modifier
) {
  Column(modifier = modifier) {
    // The green button comes first and runs onContinueReadingClick.
    GreenButton(strings.keepReadingBtn, onContinueReadingClick)
    // The gap between the two buttons is sized by getPsdp(8).
    Spacer(Modifier.height(getPsdp(8)))
    // The label comes from tryAnotherBookBtn, but a tap calls onCloseBookClick.
    OutlinedButton(strings.tryAnotherBookBtn, onCloseBookClick)
  }
}
