/*
 * Draws a square circular progress ring with a text label in its center. Three layers stack inside
 * one square box in draw order: a thin bordered circle as the track, the material3 progress arc
 * over it, and the label on top. The label's font size scales with the given width.
 */
package com.quasadex.bookshelf.ui.components

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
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
import com.quasadex.bookshelf.ui.theme.AppTheme

/**
 * The indicator reads progress through a lambda; material3 treats it as a fraction from 0 to 1.
 * The label size truncates to whole sp, so a width of 50.dp gives 12.5 and then 12.sp.
 */
@Composable
fun CircularProgress(
    label: String,
    progress: Float,
    width: Dp,
    modifier: Modifier = Modifier,
    strokeColor: Color = AppTheme.colors.stroke,
    progressColor: Color = AppTheme.colors.progress,
    textColor: Color = AppTheme.colors.text,
    progressWidth: Dp = 3.dp, maxLines: Int = 1
) {
    // Label text is a quarter of the circle's width
    val textSize = (width * 0.25f).value.toInt().sp
    // Insets the track circle 1dp from the outer edge; both values are plain Ints, turned into dp
    // where they are used.
    val progressPadding = 1
    val borderWidth = 1

    // size followed by aspectRatio(1f) keeps the box square, so the circle is never stretched into
    // an oval.
    Box(
        modifier = modifier
            .size(width)
            .aspectRatio(1f)
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(progressPadding.dp)
                .border(borderWidth.dp, strokeColor, CircleShape)
        )
        // Comes after the track box, so the arc paints over the border; fillMaxWidth makes it span
        // the square box.
        CircularProgressIndicator(
            progress = { progress },
            modifier = Modifier.fillMaxWidth(),
            color = progressColor,
            strokeWidth = progressWidth,
            strokeCap = StrokeCap.Round
        )
        // Centered within the box; text past maxLines is not shown.
        Text(
            text = label,
            modifier = Modifier.align(Alignment.Center),
            color = textColor,
            textAlign = TextAlign.Center,
            maxLines = maxLines,
            style = AppTheme.typography.label.copy(fontSize = textSize)
        )
    }
}
