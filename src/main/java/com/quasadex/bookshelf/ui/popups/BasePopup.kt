/*
 * Draws a modal popup: a full-screen overlay that absorbs taps, with a centered, bordered card on
 * top. The card stacks, top to bottom, an optional close icon or a spacer of the same role, an
 * optional title, the caller's scrollable content and an optional call-to-action button. Its width
 * comes from layoutWidthFraction, given widthPercentage and the orientation. Apart from the scroll
 * position, the popup holds no state: it reports user actions only through onCloseClick and
 * onCtaClick, and the caller decides whether to keep composing it.
 */
package com.quasadex.bookshelf.ui.popups

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.absoluteOffset
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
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
import androidx.compose.ui.tooling.preview.Preview
import com.WisdomEdition.Quasadex.Bookshelf.R
import com.quasadex.bookshelf.ui.components.GreenButton
import com.quasadex.bookshelf.ui.theme.AppTheme
import com.quasadex.bookshelf.ui.theme.Theme
import com.quasadex.bookshelf.utils.scaledDp
import com.quasadex.shared.utils.BookCoverState
import com.quasadex.shared.utils.layoutWidthFraction

/**
 * isLandscape is never read directly here; it only goes with widthPercentage into
 * layoutWidthFraction to size the card. The hasCloseBtn and hasCtaBtn flags remove those controls
 * without shifting the content's top and bottom spacing out of balance.
 */
@Composable
fun BasePopup(
    isLandscape: Boolean,
    innerContent: @Composable () -> Unit,
    title: String,
    ctaLabel: String,
    onCloseClick: () -> Unit,
    onCtaClick: () -> Unit,
    modifier: Modifier = Modifier,
    widthPercentage: BookCoverState = BookCoverState(1f, 0.5f, 0.65f, 0.4f),
    titleColor: Color = AppTheme.colors.primary,
    backgroundColor: Color = AppTheme.colors.background,
    ctaColor: Color = AppTheme.colors.primary,
    ctaTextColor: Color = AppTheme.colors.onPrimary,
    hasCloseBtn: Boolean = true,
    hasCtaBtn: Boolean = true
) {
    // The background comes before the padding in this chain, so the overlay colour covers the
    // whole screen. The 10 padding only keeps the card away from the screen edges.
    Box(
        modifier = modifier
            .background(AppTheme.extraColors.overlay)
            .fillMaxSize()
            .padding(scaledDp(10))
            // Swallows clicks so they don't reach the content behind the popup
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null
            ) {}
    ) {
        // The background, border and clip all use the same medium shape, so they follow the same
        // outline. The 16 padding comes last, which insets the children while the background still
        // fills the card. If layoutWidthFraction returned 0.5, the card would take half the padded
        // box's width.
        Column(
            modifier = Modifier
                .background(backgroundColor, shape = MaterialTheme.shapes.medium)
                .border(
                    border = BorderStroke(
                        width = scaledDp(1),
                        color = AppTheme.colors.border
                    ), shape = MaterialTheme.shapes.medium
                )
                .wrapContentSize()
                .fillMaxWidth(
                    fraction = layoutWidthFraction(
                        widthPercentage, isLandscape
                    )
                )
                .align(alignment = Alignment.Center)
                .clip(MaterialTheme.shapes.medium)
                .padding(scaledDp(16))
        ) {

            // Remembered here, the scroll position survives recompositions for as long as the
            // popup stays in the composition.
            val scrollState = rememberScrollState()

            if (hasCloseBtn) {
                // The offset of 8 right and 8 up pushes the icon into the card's 16 padding,
                // toward the top-right corner.
                Image(
                    painter = painterResource(id = R.drawable.close_btn),
                    contentDescription = null,
                    modifier = Modifier
                        .align(alignment = Alignment.End)
                        .absoluteOffset(
                            x = scaledDp(8),
                            y = scaledDp(8) * -1
                        )
                        .clip(CircleShape)
                        .clickable {
                            onCloseClick()
                        }
                )
            } else {
                // Without a close icon, this 30 spacer keeps a top gap that matches the 30 bottom
                // spacer.
                Spacer(modifier = Modifier.size(scaledDp(30)))
            }
            // An empty title drops both the text and its 24 gap, so the content starts right after
            // the top control or spacer.
            if (title.isNotEmpty()) {
                Text(
                    text = title,
                    style = AppTheme.typography.body,
                    color = titleColor,
                    modifier = Modifier.fillMaxWidth(),
                    textAlign = TextAlign.Center,
                )
                Spacer(modifier = Modifier.size(scaledDp(24)))
            }
            // weight(1f, false) lets this column shrink to the height that is left when the
            // content is tall, so the title and button stay visible and only this part scrolls.
            // Short content is not stretched to fill.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(scrollState)
                    .weight(1f, false),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                innerContent()
            }
            if (hasCtaBtn) {
                // This gap is tied to the button, so removing the button also removes the space
                // above it.
                Spacer(modifier = Modifier.size(scaledDp(24)))
                GreenButton(
                    text = ctaLabel,
                    modifier = Modifier.fillMaxWidth(),
                    onClick = {
                        onCtaClick()
                    }, containerColor = ctaColor,
                    contentColor = ctaTextColor
                )
            }
            // The bottom spacer is always added, whichever controls are shown.
            Spacer(modifier = Modifier.size(scaledDp(30)))
        }
    }
}

@Preview(showBackground = true)
@Composable
fun BasePopupPreview() {
    Theme {
        // Previews the portrait layout with empty content and both buttons enabled by default.
        BasePopup(false, {}, "Title", "OK", {}, {})
    }
}
