/*
 * Draws a square progress ring with a text label centred in it. A thin circular track, the
 * progress arc and the label are stacked in one Box, so later children paint over earlier ones.
 * The label's font size is derived from the indicator size.
 */
package com.quasadex.bookshelf.ui.components

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.AppTheme

/**
 * Circular progress indicator with a label in the center
 */
@Composable
fun CircularProgress(
    label: String,
    progress: Float,
    size: Dp,
    modifier: Modifier = Modifier,
    trackColor: Color = AppTheme.colors.outline,
    progressColor: Color = AppTheme.colors.textSecondary,
    textColor: Color = AppTheme.colors.textPrimary,
    strokeWidth: Dp = 3.dp,
    maxLines: Int = 1,
) {
    // Label size scales with the indicator: a quarter of its width
    val fontSize = (0.25f * size).value.toInt().sp

    // The caller's modifier comes first, and then width and a 1:1 aspect ratio make a size × size
    // square that the three children share.
    Box(
        modifier = modifier
            .width(size)
            .aspectRatio(1f)
    ) {
        // The track ring is inset by 1dp so its 1dp border stays inside the square, and it is
        // drawn first so the progress arc paints over it.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(1.dp)
                .border(1.dp, trackColor, CircleShape)
        )
        // Progress is passed as a lambda that returns the current value. The arc fills the full
        // width of the square without the track's 1dp inset, and its round caps extend each end by
        // half the stroke width.
        CircularProgressIndicator(
            progress = { progress },
            modifier = Modifier.fillMaxWidth(),
            color = progressColor,
            strokeWidth = strokeWidth,
            strokeCap = StrokeCap.Round
        )
        // The label is centred over the ring, and its font size replaces the theme size. The size
        // is truncated to a whole number, so a 50.dp indicator gives 12.5, which becomes 12sp.
        Text(
            text = label,
            modifier = Modifier.align(Alignment.Center),
            color = textColor,
            textAlign = TextAlign.Center,
            maxLines = maxLines,
            style = AppTheme.typography.progressLabel.copy(fontSize = fontSize)
        )
    }
}
