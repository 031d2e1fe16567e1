/*
 * Draws a modal card over a dimmed full-screen backdrop, with an optional close icon, an optional
 * title, caller-supplied content and an optional call-to-action button. The caller passes the body
 * as a composable lambda and handles closing and the button through callbacks. Apart from the
 * remembered interaction source and scroll state, the popup keeps no state of its own. The body
 * column uses weight(1f, false), so it wraps short content but shrinks and scrolls when the
 * content is taller than the space left between the header and the button.
 */
package popups

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.ui.components.GreenButton
import com.quasadex.bookshelf.utils.psdp
import app.common.BillingStatus
import app.common.pickDimension
import app.theme2.QuasadexTheme
import app.theme2.UiConstants

@Composable
fun basePopup(
  isTablet: Boolean,
  innerContent: @Composable () -> Unit,
  title: String,
  ctaLabel: String,
  onCloseClick: () -> Unit,
  onCtaClick: () -> Unit,
  modifier: Modifier = Modifier,
  billingStatus: BillingStatus = BillingStatus(1.0f, 0.5f, 0.65f, 0.4f),
  titleColor: Color = UiConstants.titleColor,
  popupBackground: Color = QuasadexTheme.colors.surface,
  buttonColor: Color = QuasadexTheme.colors.primary,
  buttonTextColor: Color = QuasadexTheme.colors.onPrimary,
  showCloseIcon: Boolean = true,
  showCta: Boolean = true,
) {
  // Remembered so the backdrop's clickable keeps one interaction source across recompositions.
  val interactionSource = remember { MutableInteractionSource() }

  // The empty click handler consumes taps on the backdrop so they never reach the screen behind.
  // Tapping outside the card does not close it; only the close icon calls onCloseClick.
  Box(
    modifier = modifier
      .background(QuasadexTheme.staticColors.overlay)
      .fillMaxSize()
      .padding(psdp(10))
      // Swallow clicks on the backdrop without an indication
      .clickable(interactionSource = interactionSource, indication = null) { },
  ) {
    // Background and border are applied before clip and padding, so the 16 padding sits inside the
    // border. The width fraction comes from billingStatus.pickDimension(isTablet); for example, a
    // result of 0.65f makes the card span 65% of the width left after the backdrop's 10 padding.
    Column(
      modifier = Modifier
        .background(popupBackground, MaterialTheme.shapes.medium)
        .border(BorderStroke(psdp(1), QuasadexTheme.colors.border), MaterialTheme.shapes.medium)
        .wrapContentHeight()
        .fillMaxWidth(billingStatus.pickDimension(isTablet))
        .align(Alignment.Center)
        .clip(MaterialTheme.shapes.medium)
        .padding(psdp(16)),
      content = {

        val scrollState = rememberScrollState()

        if (showCloseIcon) {
          // The offset of 8 right and 8 up pushes the 40-size icon into the card's top-right
          // padding corner. Clipping to a circle before clickable keeps the press ripple round.
          Image(
            modifier = Modifier
              .size(psdp(40))
              .align(Alignment.End)
              .offset(psdp(8), psdp(8) * -1)
              .clip(CircleShape)
              .clickable { onCloseClick() },
            painter = painterResource(R.drawable.popup_close),
            contentDescription = null,
          )
        } else {
          // Reserves top space in place of the icon, so the content does not start flush with the
          // card's edge.
          Spacer(modifier = Modifier.height(psdp(30)))
        }

        if (title.isNotEmpty()) {
          // An empty title drops both the text and its 24 spacer.
          Text(
            modifier = Modifier
              .fillMaxWidth(),
            text = title,
            color = titleColor,
            style = UiConstants.titleTypography,
            textAlign = TextAlign.Center,
          )

          Spacer(modifier = Modifier.height(psdp(24)))
        }

        // Inner popup content here
        Column(
          modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(scrollState)
            .weight(1f, false),
          horizontalAlignment = Alignment.CenterHorizontally,
          content = {
            innerContent()
          },
        )
        // End popup content

        if (showCta) {
          // The gap above the button exists only when the button is shown.
          Spacer(modifier = Modifier.height(psdp(24)))

          // The button passes onCtaClick straight through; the popup never dismisses itself after
          // a button press, so the caller must hide it.
          GreenButton(
            modifier = Modifier.fillMaxWidth(),
            text = ctaLabel,
            containerColor = buttonColor,
            contentColor = buttonTextColor,
            onClick = onCtaClick,
          )
        }

        Spacer(modifier = Modifier.height(psdp(30)))
      },
    )
  }
}
