/*
 * Groups a banner button's action with its styled label and background color.
 */
package app.banners

import app.book.Color

data class BannerButton(
    val action: BannerAction,
    val label: BannerStyledText,
    val backgroundColor: Color,
)
