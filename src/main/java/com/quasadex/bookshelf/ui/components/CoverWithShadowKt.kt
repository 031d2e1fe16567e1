/*
 * Draws a cover image loaded from a URL inside a Box layout, optionally with a backing box that
 * casts a shadow beneath it. The backing box is emitted before the image, so it sits underneath.
 * Both layers share the same base offset, alignment, rotation and clip shape, so the shadow
 * follows the image wherever it is placed. The backing box defaults to the image's width and
 * height, and can be pushed further by its own shadow offset. The same placeholder drawable is
 * shown while the image loads and when loading fails.
 */
package com.quasadex.bookshelf.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import theme.AppTheme
import coil.compose.AsyncImage

/**
 * A composable that displays a cover image with a background shadow effect
 */
@Composable
fun BoxScope.CoverWithShadow(
    imageUrl: String,
    showShadow: Boolean = true,
    width: Dp,
    height: Dp,
    shadowWidth: Dp = width,
    shadowHeight: Dp = height,
    offsetX: Dp,
    offsetY: Dp,
    alignment: Alignment,
    clipShape: Shape,
    shadowElevation: Dp,
    shadowOffsetX: Dp,
    shadowOffsetY: Dp,
    placeholderResId: Int,
    contentDescription: String?,
    contentScale: ContentScale,
    rotation: Float = 0f
) {
    // Background shadow
    if (showShadow) {
        // The base offset and alignment match the image's, and the shadow offset is applied after
        // them, so it shifts the shadow relative to the image. For example, offsetX 8dp with
        // shadowOffsetX 4dp puts the shadow 12dp from the alignment anchor, while the image sits
        // at 8dp. The shadow uses clip = false with the theme's shadow colour as its ambient
        // colour, and the final clip trims the box itself to clipShape.
        Box(
            modifier = Modifier
                .width(shadowWidth)
                .height(shadowHeight)
                .offset(x = offsetX, y = offsetY)
                .align(alignment)
                .offset(x = shadowOffsetX, y = shadowOffsetY )
                .background(
                    color = AppTheme.colors.background
                )
                .rotate(rotation)
                .shadow(
                    elevation = shadowElevation,
                    shape = clipShape,
                    clip = false,
                    ambientColor = AppTheme.colors.shadow
                )
                .clip(clipShape)
        )
    }

    // Main cover image
    AsyncImage(
        model = imageUrl,
        contentDescription = contentDescription,
        modifier = Modifier
            .width(width)
            .height(height)
            .offset(x = offsetX, y = offsetY)
            .align(alignment)
            .rotate(rotation)
            .clip(clipShape),
        placeholder = painterResource(placeholderResId),
        error = painterResource(placeholderResId),
        contentScale = contentScale
    )
}
