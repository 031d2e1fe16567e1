/*
 * Renders a confirmation prompt as one centred column: a full-width picture, a title, a
 * description and two actions stacked below them. All visible text comes from the strings object,
 * and colours and type styles come from QuasadexTheme. The popup decides nothing itself and only
 * forwards taps. The green button calls onGoBackClick, and the link-coloured text below it calls
 * onLeaveClick.
 */
package popups

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextAlign
import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.ui.components.GreenButton
import com.quasadex.bookshelf.utils.getPsdp
import com.quasadex.shared.ConfirmCancelAvatarSelectionsStrings
import com.quasadex.shared.viewmodels.ConfirmCancelAvatarSelectionsViewModel
import app.theme2.QuasadexTheme

@Composable
fun ConfirmCancelAvatarSelectionsPopup(
    uiState: ConfirmCancelAvatarSelectionsViewModel.UiState,
    strings: ConfirmCancelAvatarSelectionsStrings,
    onGoBackClick: () -> Unit,
    onLeaveClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The null contentDescription makes accessibility services skip the picture, so the title
        // and description carry the whole message.
        Image(
            painter = painterResource(id = R.drawable.avatar_leave_confirmation),
            contentDescription = null,
            modifier = Modifier.fillMaxWidth()
        )
        // Each vertical gap goes through getPsdp, so spacing scales the same way as the other
        // sizes here. From top to bottom the gaps are 20, 10, 20 and 12.
        Spacer(modifier = Modifier.height(getPsdp(20)))
        Text(
            text = strings.title,
            color = QuasadexTheme.colors.primaryText,
            textAlign = TextAlign.Center,
            style = QuasadexTheme.typography.title
        )
        Spacer(modifier = Modifier.height(getPsdp(10)))
        Text(
            text = strings.description,
            color = QuasadexTheme.colors.secondaryText,
            textAlign = TextAlign.Center,
            style = QuasadexTheme.typography.body
        )
        Spacer(modifier = Modifier.height(getPsdp(20)))
        // The explicit align repeats the column's own horizontal centring for the primary action.
        GreenButton(text = strings.goBackBtn, onClick = onGoBackClick, modifier = Modifier.align(Alignment.CenterHorizontally), wrapWidth = true)
        Spacer(modifier = Modifier.height(getPsdp(12)))
        // ClickableText passes the tapped character offset to its trailing lambda. The offset is
        // ignored here, so a tap anywhere on the label calls onLeaveClick.
        ClickableText(
            text = AnnotatedString(text = strings.leaveBtn),
            style = QuasadexTheme.typography.button.copy(
                color = QuasadexTheme.colors.linkText
            ),
            modifier = Modifier.align(Alignment.CenterHorizontally)
        ) { onLeaveClick() }
    }
}
