/*
 * Shows the sign-out popup body as one centered description text, using the theme's popupText
 * color and small typography.
 */
package popups

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import com.quasadex.shared.SignOutStrings
import app.theme2.QuasadexTheme

@Composable
fun SignOutPopup(
  strings: SignOutStrings,
  modifier: Modifier = Modifier
) {
  // Centering here places the text block, and textAlign centers lines inside it when the
  // description wraps.
  Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
    Text(
      text = strings.description,
      color = QuasadexTheme.colors.popupText,
      textAlign = TextAlign.Center,
      style = QuasadexTheme.typography.small
    )
  }
}
