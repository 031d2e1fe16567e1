/*
 * Shows the account-deletion description as a single centred paragraph of secondary-coloured body
 * text taken from the strings object. It has no callbacks and no buttons of its own.
 */
package popups

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import com.quasadex.shared.DeleteAccountStrings
import app.theme2.QuasadexTheme

@Composable
fun DeleteAccountPopup(
    strings: DeleteAccountStrings,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = strings.description,
            color = QuasadexTheme.colors.secondaryText,
            textAlign = TextAlign.Center,
            style = QuasadexTheme.typography.body
        )
    }
}
