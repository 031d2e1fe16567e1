/*
 * Renders a one-line text button with an optional leading image. The caller's colors and height
 * and the theme's extraLarge shape are passed to Btn, and a width modifier is chosen from width
 * and wrapWidth before that call.
 */
package com.quasadex.bookshelf.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.quasadex.bookshelf.utils.psdp
import theme.AppTheme

/**
 * Width rule: an explicit width wins; otherwise the button fills the row, or wraps its content when
 * [wrapWidth] is set. [height] is the button's height.
 */
@Composable
fun GreenButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    icon: Int = -1,
    width: Dp? = null,
    wrapWidth: Boolean = false,
    containerColor: Color = AppTheme.colors.buttonBackground,
    contentColor: Color = AppTheme.colors.buttonContent,
    height : Dp = 46.psdp
) {
    // The caller's modifier comes first in the chain, so a width set there takes precedence over
    // this one.
    val widthModifier = if (width != null) {
        Modifier.width(width)
    } else {
        if (!wrapWidth) {
            Modifier.fillMaxWidth()
        } else {
            Modifier.wrapContentWidth()
        }
    }

    // The default height is 46.psdp.
    Btn(
        onClick = onClick,
        modifier = modifier.then(widthModifier),
        containerColor = containerColor,
        height = height,
        shape = MaterialTheme.shapes.extraLarge,
    ) {
        // -1 means no icon; with an icon, an image with no content description and an 8.psdp gap
        // come before the text.
        if (icon != -1) {
            Image(
                painter = painterResource(id = icon),
                contentDescription = null
            )

            Spacer(modifier = Modifier.width(8.psdp))
        }
        // Long labels are cut to a single line rather than making the button taller.
        Text(
            text = text,
            maxLines = 1,
            style = AppTheme.typography.buttonText,
            color = contentColor
        )
    }
}
