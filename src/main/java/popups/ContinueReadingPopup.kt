/*
 * Shows a resume-reading prompt with two ways forward: an image above a headline for continuing,
 * and a full-width rounded row for starting again. Tapping the image calls onContinueReadingClick,
 * and tapping anywhere in the row calls onReadAgainClick. The headline text itself is not
 * clickable. Texts come from the strings object, colours and typography come from QuasadexTheme,
 * and the row's rounded shape comes from MaterialTheme.
 */
package popups

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextAlign
import com.quasadex.bookshelf.utils.getPsdp
import com.quasadex.shared.ContinueReadingStrings
import com.quasadex.shared.viewmodels.ContinueReadingViewModel
import app.theme2.QuasadexTheme

@Composable
fun ContinueReadingPopup(
    uiState: ContinueReadingViewModel.UiState,
    strings: ContinueReadingStrings,
    onContinueReadingClick: () -> Unit,
    onReadAgainClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.height(getPsdp(30)))
        // The drawable is chosen by a raw resource id. fillMaxWidth(0.3f) makes the image take 30%
        // of the column's width, and the column's alignment centres it.
        Image(
            painter = painterResource(id = 2131230993),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth(0.3f)
                .clickable { onContinueReadingClick() }
        )
        Text(
            text = strings.continueReading,
            color = QuasadexTheme.colors.primaryText,
            textAlign = TextAlign.Center,
            style = QuasadexTheme.typography.headline
        )
        Spacer(modifier = Modifier.height(getPsdp(30)))
        // Modifier order matters here. background paints the rounded shape, and clip then keeps
        // the ripple drawn by clickable inside that same shape. defaultMinSize makes the row at
        // least getPsdp(46) tall, with no minimum width from getPsdp(0). fillMaxWidth stretches
        // the row across the column, and because clickable comes last, the whole stretched row is
        // the touch target.
        Row(
            modifier = Modifier
                .background(color = QuasadexTheme.colors.button, shape = MaterialTheme.shapes.extraLarge)
                .clip(MaterialTheme.shapes.extraLarge)
                .defaultMinSize(minWidth = getPsdp(0), minHeight = getPsdp(46))
                .fillMaxWidth()
                .clickable { onReadAgainClick() },
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Arrangement.Center centres the icon and label as a pair, with the 8-unit spacer
            // between them.
            Image(
                painter = painterResource(id = 2131231315),
                contentDescription = null,
                modifier = Modifier
            )
            Spacer(modifier = Modifier.width(getPsdp(8)))
            // The AnnotatedString carries no styles, so it renders the same as the plain string
            // would.
            Text(
                text = AnnotatedString(text = strings.startFromBeginning),
                color = QuasadexTheme.colors.primaryText,
                style = QuasadexTheme.typography.button
            )
        }
    }
}
