/*
 * Shows the parent-required popup body as one centered description text, using the theme's popup
 * text color and small typography.
 */
package popups

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import com.quasadex.shared.ParentRequiredStrings
import app.theme2.QuasadexTheme

@Composable
fun ParentRequiredPopup(
  strings: ParentRequiredStrings,
  modifier: Modifier = Modifier
) {
  // The column centers its child, and TextAlign.Center also centers each wrapped line of the
  // description.
  Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
    Text(
      text = strings.description,
      color = QuasadexTheme.colors.popupText,
      textAlign = TextAlign.Center,
      style = QuasadexTheme.typography.small
    )
  }
}
