/*
 * Draws an illustration inside a parent Box as two optional layers in one inner box. The first is
 * a filled circle with a round outline, and the second is a remote image loaded with Coil over it.
 * Both layers are aligned to the top centre, so the image sits over the upper part of the circle.
 * showBorder and showImage switch each layer independently. When both are false, only the empty
 * inner box remains.
 */
package com.quasadex.bookshelf.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.quasadex.bookshelf.R
import app.theme2.QuasadexTheme

@Composable
fun BoxScope.Illustration(
    illustrationUrl: String,
    height: Dp,
    width: Dp,
    backgroundColor: Color,
    showImage: Boolean,
    showBorder: Boolean,
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier
            .width(height)
            .align(Alignment.TopCenter)
            .wrapContentHeight()
            .align(Alignment.Center)
    ) {
        if (showBorder) {
            // The theme colour is read here during composition, because the drawBehind lambda runs
            // in a draw scope where composable theme values cannot be read.
            val color = QuasadexTheme.colors.border

            // size(width) with aspectRatio(1f) keeps the circle square. drawCircle defaults to a
            // radius of half the smaller side, and a 4dp stroke is centred on that edge, so about
            // 2dp of the outline falls outside the box.
            Box(
                modifier = Modifier
                    .size(width)
                    .aspectRatio(1f)
                    .align(Alignment.TopCenter)
                    .background(color = backgroundColor, shape = CircleShape)
                    .drawBehind {
                        // Circular outline drawn behind the filled background
                        drawCircle(
                            color = color,
                            style = Stroke(width = 4.dp.toPx())
                        )
                    }
            )
        }

        if (showImage) {
            // The image is a square of side height, and ContentScale.Fit scales it to fit without
            // cropping. The question-mark drawable shows while loading and again if the load
            // fails. A null contentDescription leaves the image out of accessibility services.
            AsyncImage(
                model = illustrationUrl,
                contentDescription = null,
                placeholder = painterResource(R.drawable.question_mark),
                error = painterResource(R.drawable.question_mark),
                contentScale = ContentScale.Fit,
                modifier = Modifier
                    .size(height)
                    .align(Alignment.TopCenter),
            )
        }
    }
}
