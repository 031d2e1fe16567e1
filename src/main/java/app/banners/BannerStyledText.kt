/*
 * Pairs banner text with a color and an optional text size.
 */
package app.banners

import app.book.Color
import com.quasadex.shared.banners.models.BannerTextSize

data class BannerStyledText(
    val text: ActionLabel,
    val color: Color,
    val size: BannerTextSize?,
)
