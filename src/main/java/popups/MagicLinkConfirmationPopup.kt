/*
 * Renders a popup body with no state or callbacks that shows only a title and subtitle from the
 * supplied strings, centred in a column the caller can style through modifier.
 */
package popups

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.quasadex.bookshelf.ui.components.AppTitleAndSubtitle
import com.quasadex.shared.MagicLinkConfirmationStrings

@Composable
fun MagicLinkConfirmationPopup(
    strings: MagicLinkConfirmationStrings,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Both strings are passed through unchanged. No placeholder is substituted here, unlike
        // the other popups.
        AppTitleAndSubtitle(
            title = strings.title,
            subtitle = strings.subtitle
        )
    }
}
