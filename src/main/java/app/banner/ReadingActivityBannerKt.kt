/*
 * Draws a banner card with decorative shapes behind a row holding an image, a title and a button.
 * ReadingActivityBanner merges isActive and isDone into one highlighted flag. That flag moves the
 * clipped corner circle, shows an extra dot and switches the content between a stacked
 * subtitle-and-button column and a side-by-side title-and-button row. The background layer uses
 * matchParentSize, so the banner's height comes from ReadingActivityContent alone. HalfCircle
 * paints drawHalfCircle onto a Canvas sized by its modifier.
 */
package app.banner

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import app.theme2.AppTheme
import com.quasadex.bookshelf.ui.components.GreenButton
import com.quasadex.bookshelf.utils.getPsdp

@Composable
fun HalfCircle(
    color: Color,
    modifier: Modifier = Modifier
) {
    // The DrawScope size is whatever the modifier gives the Canvas, so with size 50 the arc is
    // drawn in a 50 by 50 box.
    Canvas(modifier = modifier) {
        drawHalfCircle(color, size)
    }
}

/**
 * The caller's modifier is applied to the background card, not to the outer Box, so it styles the
 * card without changing how the whole banner is measured.
 */
@Composable
fun ReadingActivityBanner(
    isActive: Boolean,
    isDone: Boolean,
    titleString: String,
    btnString: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Large theme shape with square top-start and bottom-end corners
    val shape = MaterialTheme.shapes.large.copy(
        topStart = CornerSize(getPsdp(0)),
        bottomEnd = CornerSize(getPsdp(0))
    )
    // Active and done render identically; the banner is plain only when both are false.
    val highlighted = isActive || isDone

    // matchParentSize lets the card take the height set by the content, and its 23 bottom padding
    // makes the card stop short, so the lower part of the content hangs below the card's edge.
    Box(modifier = Modifier.fillMaxWidth()) {
        // Background layer sized to the content below
        Box(
            modifier = modifier
                .fillMaxWidth()
                .matchParentSize()
                .padding(bottom = getPsdp(23))
                .background(AppTheme.colors.bannerBackground, shape)
        ) {
            // Sits at the card's top-start, 10 down; of its 50 width only the right 25 shows as a
            // bulge off the left edge.
            HalfCircle(
                AppTheme.colors.bannerHighlight,
                Modifier
                    .padding(top = getPsdp(10))
                    .size(getPsdp(50))
            )
            // clip comes before offset, so the circle is shifted inside a fixed 120 box and cut to
            // it. An offset of 70,65 leaves a 50 by 55 piece visible when highlighted, against 40
            // by 45 otherwise.
            Box(
                modifier = Modifier
                    .size(getPsdp(120))
                    .clip(shape)
                    .offset(
                        if (highlighted) getPsdp(70) else getPsdp(80),
                        if (highlighted) getPsdp(65) else getPsdp(75)
                    )
                    .background(AppTheme.colors.bannerCircle, CircleShape)
                    .align(Alignment.BottomEnd)
            )
            // The 20-unit dot is placed 75 from the card's end and 14 from its bottom, and exists
            // only in the highlighted state.
            if (highlighted) {
                Box(
                    modifier = Modifier
                        .wrapContentSize()
                        .align(Alignment.BottomEnd)
                        .padding(bottom = getPsdp(14), end = getPsdp(75))
                ) {
                    Box(
                        modifier = Modifier
                            .size(getPsdp(20))
                            .background(AppTheme.colors.bannerHighlight, CircleShape)
                    )
                }
            }
        }
        // Declared as a BoxScope extension so it can call align on the outer Box; being the only
        // normally measured child there, it sets the banner's height.
        ReadingActivityContent(highlighted, titleString, btnString, onClick)
    }
}

@Composable
fun BoxScope.ReadingActivityContent(
    highlighted: Boolean,
    titleString: String,
    btnString: String,
    onClick: () -> Unit
) {
    Row(
        modifier = Modifier
            .wrapContentSize()
            .align(Alignment.TopCenter)
    ) {
        // A 100-wide image with aspect ratio 0.86 is about 116 tall, plus 10 of top padding, and
        // is usually the tallest item in the row.
        Image(
            painter = painterResource(2131231266),
            contentDescription = null,
            modifier = Modifier
                .padding(top = getPsdp(10))
                .width(getPsdp(100))
                .aspectRatio(0.86f)
        )
        // The gap between image and text widens from 16 to 24 when highlighted.
        Spacer(
            modifier = Modifier.width(
                if (highlighted) getPsdp(24) else getPsdp(16)
            )
        )
        // The highlighted state uses the larger title style beside the button, top-aligned, 16
        // below the row's top.
        if (highlighted) {
            Row(
                modifier = Modifier.padding(top = getPsdp(16)),
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = titleString,
                    color = AppTheme.colors.bannerText,
                    textAlign = TextAlign.Center,
                    style = AppTheme.typography.title
                )
                Spacer(modifier = Modifier.width(getPsdp(16)))
                GreenButton(btnString, onClick, isSmall = true)
            }
        } else {
            // The plain state uses the smaller subtitle style, centred above the button with 16 of
            // space before each.
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Spacer(modifier = Modifier.height(getPsdp(16)))
                Text(
                    text = titleString,
                    color = AppTheme.colors.bannerText,
                    textAlign = TextAlign.Center,
                    style = AppTheme.typography.subtitle
                )
                Spacer(modifier = Modifier.height(getPsdp(16)))
                GreenButton(btnString, onClick, isSmall = true)
            }
        }
    }
}

// Right half of a circle, shifted left by half its width so it sits on the left edge
fun DrawScope.drawHalfCircle(color: Color, size: Size) {
    // Starting at -90 degrees (straight up) and sweeping 180 clockwise gives the right half.
    // useCenter fills it as a wedge, and for a 50 box the oval spans x from -25 to 25.
    drawArc(
        color = color,
        startAngle = -90f,
        sweepAngle = 180f,
        useCenter = true,
        topLeft = Offset(-1 * size.width / 2f, 0f),
        size = size
    )
}
