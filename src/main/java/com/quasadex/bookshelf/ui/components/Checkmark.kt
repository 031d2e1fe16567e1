/*
 * Draws a checkmark image centred in a box of the given size. The box is clipped to a shape, which
 * defaults to the theme's medium shape, and is filled with the given colour. Its inner padding
 * comes from a dimension set chosen by isTablet. Both sets are built in composable getters and
 * both use scaledDp(4).
 */
package com.quasadex.bookshelf.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.WisdomEdition.Quasadex.Bookshelf.R
import com.quasadex.bookshelf.utils.scaledDp

import com.quasadex.bookshelf.ui.theme.QuasadexNativeAppTheme

@Composable
fun Checkmark(
    color: Color,
    size: Dp,
    isTablet: Boolean,
    modifier: Modifier = Modifier,
    shape: Shape = MaterialTheme.shapes.medium
) {
    val dimens = if (isTablet) tabletCheckmarkDimens else phoneCheckmarkDimens

    // Order matters here. Size comes first, then clip, then background, so the fill follows the
    // shape. Padding comes last so it insets only the image and not the coloured area.
    Box(
        modifier = modifier
            .size(size)
            .clip(shape)
            .background(color)
            .padding(dimens.padding)
    ) {
        Image(
            painter = painterResource(id = R.drawable.checkmark),
            contentDescription = null,
            modifier = Modifier.align(Alignment.Center)
        )
    }
}

@Composable
@Preview(showBackground = true)
fun CheckmarkPreview() {
    QuasadexNativeAppTheme {
        Checkmark(
            color = Color.Blue,
            size = 60.dp,
            isTablet = false
        )
    }
}

private val phoneCheckmarkDimens: CheckmarkDimens
    @Composable get() = CheckmarkDimens(
        padding = scaledDp(4),
    )

private val tabletCheckmarkDimens: CheckmarkDimens
    @Composable get() = CheckmarkDimens(
        padding = scaledDp(4),
    )
