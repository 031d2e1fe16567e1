package popups

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import com.quasadex.shared.ZalvarixNotWhitelistedStrings
import app.theme2.QuasadexTheme

/**
 * Body of the popup shown when a Zalvarix sign-in is not whitelisted. It takes no state, so the text
 * is the same for every user.
 */
@Composable
fun ZalvarixNotWhitelistedPopup(
    strings: ZalvarixNotWhitelistedStrings,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = strings.description,
            color = QuasadexTheme.colors.text,
            style = QuasadexTheme.typography.body,
            textAlign = TextAlign.Center,
        )
    }
}
