/*
 * Draws one piece of banner text. Its style comes from the banner's own size or else the caller's
 * fallback, and its colour from a caller override or else the banner. Font size and line height
 * are then scaled together.
 */
package app.banner

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import app.banners.BannerStyledText
import app.extensions.bannerColor
import app.extensions.toTextStyle

@Composable
fun BannerStyledTextComponent(
    data: BannerStyledText,
    fallbackStyle: TextStyle,
    modifier: Modifier = Modifier,
    maxLines: Int = Int.MAX_VALUE,
    textAlign: TextAlign? = null,
    textScale: Float = 1f,
    color: Color? = null,
) {
    // fallbackStyle is used only when the banner gives no size.
    val style = data.size?.toTextStyle() ?: fallbackStyle
    // A non-null color argument always wins over the colour carried in the banner data.
    val textColor = color ?: data.color.bannerColor
    // Both values are multiplied by the same textScale, so line spacing keeps its proportion. For
    // example, 16sp with textScale 1.25 becomes 20sp.
    Text(
        text = data.text.value,
        modifier = modifier,
        color = textColor,
        style = style.copy(
            fontSize = style.fontSize * textScale,
            lineHeight = style.lineHeight * textScale,
        ),
        maxLines = maxLines,
        textAlign = textAlign,
    )
}
