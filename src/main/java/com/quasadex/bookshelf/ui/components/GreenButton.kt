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
 * Width rule: an explicit width wins; otherwise a disabled button fills the row and an enabled one
 * wraps its content.
 */
@Composable
fun GreenButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    icon: Int = -1,
    width: Dp? = null,
    enabled: Boolean = false,
    containerColor: Color = AppTheme.colors.buttonBackground,
    contentColor: Color = AppTheme.colors.buttonContent,
    cornerRadius : Dp = 46.psdp
) {
    val widthModifier = if (width != null) {
        Modifier.width(width)
    } else {
        if (!enabled) {
            Modifier.fillMaxWidth()
        } else {
            Modifier.wrapContentWidth()
        }
    }

    // cornerRadius is passed as the height, so the default 46.psdp sets the button's height.
    Btn(
        onClick = onClick,
        modifier = modifier.then(widthModifier),
        containerColor = containerColor,
        height = cornerRadius,
        shape = MaterialTheme.shapes.extraLarge,
    ) {
        // -1 means no icon; any other value is loaded as a drawable resource id, followed by an
        // 8.psdp gap before the label.
        if (icon != -1) {
            Image(
                painter = painterResource(id = icon),
                contentDescription = null
            )

            Spacer(modifier = Modifier.width(8.psdp))
        }
        Text(
            text = text,
            maxLines = 1,
            style = AppTheme.typography.buttonText,
            color = contentColor
        )
    }
}
