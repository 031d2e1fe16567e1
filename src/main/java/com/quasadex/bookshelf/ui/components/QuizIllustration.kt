/*
 * Draws a quiz illustration as two optional stacked layers inside a box placed in the parent: a
 * filled, outlined circle underneath and an image loaded from a URL on top. Both layers are pinned
 * to the top centre, so when the circle is smaller than the image width, it sits behind the upper
 * part of the image. The function extends BoxScope, so it can only be called inside a Box, whose
 * align modifier it uses to place its content.
 */
package com.quasadex.bookshelf.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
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
import com.WisdomEdition.Quasadex.Bookshelf.R
import com.quasadex.bookshelf.ui.theme.AppTheme

/**
 * Draws a quiz illustration with circle background.
 */
@Composable
fun BoxScope.Illustration(
    illustrationUrl: String,
    illustrationWidth: Dp,
    illustrationWithInnerCircle: Dp,
    circleBackgroundColor: Color,
    showTopLayer: Boolean,
    showBottomLayer: Boolean,
    modifier: Modifier = Modifier
) {
    // Outline thickness in dp, which is converted to pixels inside drawBehind, where the screen
    // density is available.
    val circleStrokeStyle = 4.dp

    Box(
        modifier = modifier
            .width(illustrationWidth)
            .align(Alignment.TopCenter)
            .wrapContentSize()
            .align(Alignment.Center)
    ) {
        // Bottom layer: filled circle with an outline
        if(showBottomLayer) {
            val circleStrokeColor = AppTheme.colors.circleStroke
            // Applying aspectRatio(1f) after size keeps the box square, so CircleShape fills it as
            // a true circle rather than an oval.
            Box(
                modifier = Modifier
                    .size(illustrationWithInnerCircle)
                    .aspectRatio(1f)
                    .align(Alignment.TopCenter)
                    .background(color = circleBackgroundColor, CircleShape)
                    .drawBehind {
                        // With no radius or centre given, drawCircle uses the box centre and half
                        // its smaller side. The stroke is centred on that edge, so about 2 dp of
                        // the 4 dp outline falls outside the filled area.
                        drawCircle(
                            color = circleStrokeColor,
                            style = Stroke(width = circleStrokeStyle.toPx())
                        )
                    }
            )
        }

        // Top layer: the illustration image itself
        if(showTopLayer)
            // The same parrot drawable is shown while loading and after a failed load. With
            // contentDescription set to null, screen readers skip the image.
            AsyncImage(
                model = illustrationUrl,
                modifier = Modifier
                    .size(illustrationWidth)
                    .align(Alignment.TopCenter),
                placeholder = painterResource(R.drawable.parrot_placeholder),
                error = painterResource(R.drawable.parrot_placeholder),
                contentScale = ContentScale.Fit,
                contentDescription = null,
            )
    }
}
