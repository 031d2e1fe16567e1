/*
 * Renders a banner's button as a filled button in the banner's background colour, either as wide
 * as its label or as wide as its parent. A click reports the button's action to the caller. The
 * label is drawn through BannerStyledTextComponent on one line, using the theme's button style as
 * the fallback.
 */
package app.banner

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.banners.BannerAction
import app.banners.BannerButton
import app.extensions.bannerColor
import app.theme2.AppTheme
import com.quasadex.bookshelf.ui.components.Btn
import com.quasadex.bookshelf.utils.getPsdp

/**
 * textScale is applied only to the fallback style, so it changes the label only when the label has
 * no size of its own. For example, a 14sp button style with textScale 1.5 gives a 21sp label.
 */
@Composable
fun BannerButtonComponent(
    data: BannerButton,
    onActionTriggered: (BannerAction) -> Unit,
    modifier: Modifier = Modifier,
    textScale: Float = 1f,
    wrapWidth: Boolean = false,
) {

    val bgColor = data.backgroundColor.bannerColor

    // wrapWidth chooses between sizing to the label and filling the width. The caller's modifier
    // is kept in both cases, with the width rule added after it.
    Btn(
        onClick = { onActionTriggered(data.action) },
        modifier = if (wrapWidth) modifier.wrapContentWidth() else modifier.fillMaxWidth(),
        containerColor = bgColor,
        shape = MaterialTheme.shapes.extraSmall,
        contentPadding = PaddingValues(start = getPsdp(24), top = getPsdp(2), end = getPsdp(24), bottom = getPsdp(2)),
        content = {
            BannerStyledTextComponent(
                data = data.label,
                fallbackStyle = AppTheme.typography.button.copy(
                    fontSize = AppTheme.typography.button.fontSize * textScale
                ),
                maxLines = 1,
            )
        }
    )
}
