package com.quasadex.bookshelf.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.ProvideTextStyle
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp

import com.quasadex.bookshelf.utils.scaledDp
import app.theme2.QuasadexTheme

/**
 * Primary Button Component - Wraps a Material3 Surface with theme styling
 * @param onClick Callback when button is clicked
 * @param modifier Modifier for the button
 * @param containerColor Button background color (optional, defaults based on theme)
 * @param contentColor Content color of the surface (optional, defaults to on-background)
 * @param width Minimum button width
 * @param height Minimum button height
 * @param enabled Whether button is enabled
 * @param shape Button shape (optional, defaults to the Material3 button shape)
 * @param border Button border (optional)
 * @param contentPadding Padding around button content
 * @param interactionSource Interaction source for state tracking
 * @param content Button content composable
 */
@Composable
fun Btn(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    containerColor: Color = QuasadexTheme.colors.primary,
    contentColor: Color = QuasadexTheme.colors.onBackground,
    width: Dp = scaledDp(0),
    height: Dp = ButtonDefaults.MinHeight,
    enabled: Boolean = true,
    shape: Shape = ButtonDefaults.shape,
    border: BorderStroke? = null,
    contentPadding: PaddingValues = ButtonDefaults.ButtonWithIconContentPadding,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    content: @Composable RowScope.() -> Unit  // Content composable receives row scope
) {
    // The modifier goes to the Surface, while width and height set only the inner row's minimum
    // size, so the caller can still size the whole button through the modifier. Tonal and shadow
    // elevation are both zero, so the button shows no elevation tint or shadow.
    Surface(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        shape = shape,
        color = containerColor,
        contentColor = contentColor,
        tonalElevation = scaledDp(0),
        shadowElevation = scaledDp(0),
        border = border,
        interactionSource = interactionSource
    ) {
        // LocalContentColor is set to contentColor, the same colour that Surface provides. Text
        // and icons that take their colour from LocalContentColor therefore use contentColor,
        // unless they set their own colour.
        CompositionLocalProvider(
            LocalContentColor provides contentColor
        ) {
            // All content inside the button uses the theme's button text style, unless it sets a
            // style of its own.
            ProvideTextStyle(value = QuasadexTheme.typography.button) {
                // Inner row for content
                Row(
                    modifier = Modifier
                        .defaultMinSize(minWidth = width, minHeight = height)
                        .padding(contentPadding),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Center
                ) {
                    // The content is placed in a centred row of at least width by height, inset by
                    // contentPadding. The default width of scaledDp(0) adds no minimum width.
                    content()
                }
            }
        }
    }
}
