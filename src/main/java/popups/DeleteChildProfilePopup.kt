/*
 * Renders the body of a popup that confirms deleting a child profile: a centred title naming the
 * child, a 24 psdp gap, then the child's large avatar. It keeps no state of its own. It reads the
 * child from the view model's UiState and takes all text from the supplied strings.
 */
package popups

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import com.quasadex.bookshelf.ui.components.AvatarWithLabel
import com.quasadex.bookshelf.ui.components.AvatarWithLabelStyle
import com.quasadex.bookshelf.utils.psdp
import com.quasadex.shared.DeleteChildProfileStrings
import com.quasadex.shared.viewmodels.DeleteChildProfileViewModel
import avatars.AvatarResolver
import app.theme2.QuasadexTheme

@Composable
fun DeleteChildProfilePopup(
    uiState: DeleteChildProfileViewModel.UiState,
    strings: DeleteChildProfileStrings,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // String.replace swaps every "%@". A title of "Remove %@?" with nickname "Mia" reads
        // "Remove Mia?", and a title without the placeholder is shown unchanged.
        Text(
            // The title holds a "%@" placeholder for the child's name
            text = strings.title.replace("%@", uiState.child.nickname),
            color = QuasadexTheme.colors.text,
            style = QuasadexTheme.typography.body,
            textAlign = TextAlign.Center,
        )
        Spacer(modifier = Modifier.height(24.psdp))
        // The avatar is resolved from the same child whose nickname labels it and fills the title,
        // so the text and the picture name one profile.
        AvatarWithLabel(
            AvatarResolver.resolve(uiState.child),
            AvatarWithLabelStyle.LARGE,
            null,
            text = uiState.child.nickname
        )
    }
}
