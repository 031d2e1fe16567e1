/*
 * Shows the tap mode popup body as a card image above a centered description, in a horizontally
 * centered column.
 */
package popups

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.utils.getPsdp
import com.quasadex.shared.TapModeStrings
import com.quasadex.shared.viewmodels.TapModeViewModel
import app.theme2.QuasadexTheme

@Composable
fun TapModePopup(
  uiState: TapModeViewModel.UiState,
  strings: TapModeStrings,
  modifier: Modifier = Modifier
) {
  Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
    // The null contentDescription keeps accessibility services from announcing the image, so the
    // description text carries the meaning.
    Image(
      painter = painterResource(R.drawable.tap_mode_card),
      contentDescription = null,
      modifier = Modifier.fillMaxWidth(0.25f)
    )
    // getPsdp(24) sets the vertical gap between the image and the description.
    Spacer(Modifier.height(getPsdp(24)))
    // This text uses the theme's tapModeText color, not popupText.
    Text(
      text = strings.description,
      color = QuasadexTheme.colors.tapModeText,
      textAlign = TextAlign.Center,
      style = QuasadexTheme.typography.small
    )
  }
}
