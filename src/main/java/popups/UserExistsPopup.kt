package popups

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import com.quasadex.shared.UserExistsStrings
import app.theme2.QuasadexTheme

/**
 * Popup informing the user that this account already exists.
 *
 * @param strings Strings for this popup
 * @param modifier UI [Modifier] to apply to this layout node
 */
@Composable
fun UserExistsPopup(
    strings: UserExistsStrings,
    modifier: Modifier = Modifier,
) {
    // A single centred message, with no actions of its own.
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = modifier
    ) {
        Text(
            text = strings.description,
            color = QuasadexTheme.colors.bodyText,
            style = QuasadexTheme.typography.body,
            textAlign = TextAlign.Center
        )
    }
}
