/*
 * Shows a centred illustration, a title and a description for when recording permission is
 * missing, with all text taken from the passed strings object. It keeps no state and takes no
 * callbacks, so the caller decides where it appears and how it is dismissed.
 */
package popups

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.utils.psdp
import com.quasadex.shared.AssmtNoRecordingPermissionsStrings
import app.theme2.QuasadexTheme

@Composable
fun noRecordingPermissionsPopup(
  strings: AssmtNoRecordingPermissionsStrings,
  modifier: Modifier = Modifier,
) {
  Column(
    modifier = modifier,
    horizontalAlignment = Alignment.CenterHorizontally,
  ) {
    // Takes half of the width and height the parent offers; the null content description makes
    // screen readers skip the picture and read only the two texts.
    Image(
      modifier = Modifier.fillMaxSize(0.5f),
      painter = painterResource(R.drawable.no_recording_permissions),
      contentDescription = null,
    )

    // The two equal 16 gaps space the image, title and description evenly.
    Spacer(modifier = Modifier.height(psdp(16)))

    Text(
      text = strings.title,
      color = QuasadexTheme.colors.primary,
      textAlign = TextAlign.Center,
      style = QuasadexTheme.typography.title,
    )

    Spacer(modifier = Modifier.height(psdp(16)))

    Text(
      text = strings.description,
      color = QuasadexTheme.colors.secondaryText,
      textAlign = TextAlign.Center,
      style = QuasadexTheme.typography.body,
    )
  }
}
