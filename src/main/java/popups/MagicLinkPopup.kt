/*
 * Renders the body of a popup that offers a magic link for a web tool: a title naming the tool,
 * then buttons to email the link, open it on this device, or copy it. It only draws. The tool
 * comes from the view model's UiState, and each button hands its click to a callback supplied by
 * the caller.
 */
package popups

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.ui.components.AppTitleAndSubtitle
import com.quasadex.bookshelf.ui.components.GreenButton
import com.quasadex.bookshelf.ui.components.OutlinedButton
import com.quasadex.bookshelf.utils.psdp
import com.quasadex.shared.MagicLinkPopupStrings
import com.quasadex.shared.onboarding.WebToolType
import com.quasadex.shared.viewmodels.MagicLinkViewModel

@Composable
fun MagicLinkPopup(
    uiState: MagicLinkViewModel.UiState,
    strings: MagicLinkPopupStrings,
    onSendEmailClick: () -> Unit,
    onOpenDeviceClick: () -> Unit,
    onCopyToClipboardClick: () -> Unit,
    modifier:  Modifier = Modifier,
) {
    // spacedBy puts 16 psdp between each pair of children, so the title block and the three
    // buttons are evenly separated.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(16.psdp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        AppTitleAndSubtitle(
            // The title holds a "%@" placeholder for the web tool's name
            title = strings.title.replace("%@",when(uiState.webTool) {
                // UNKNOWN substitutes an empty string, so the tool name simply drops out of the
                // title.
                WebToolType.UNKNOWN -> ""
                WebToolType.CREATE -> strings.create
                WebToolType.T_DASH -> strings.teacherDashboard
                WebToolType.PHONICS -> strings.phonics
            }),
            subtitle = strings.subtitle
        )
        // Sending by email is the only GreenButton. The other two actions use OutlinedButton,
        // which takes label and iconRes instead of text and icon.
        GreenButton(
            text = strings.emailBtn,
            onClick = onSendEmailClick,
            icon = R.drawable.email,
        )
        OutlinedButton(
            label = strings.openOnDeviceBtn,
            onClick = onOpenDeviceClick,
            iconRes = R.drawable.arrow_forward,
        )
        OutlinedButton(
            label = strings.copyLinkBtn,
            onClick = onCopyToClipboardClick,
            iconRes = R.drawable.copy,
        )
    }
}
