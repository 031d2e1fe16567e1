/*
 * One icon entry in a banner: image, styled label, background color and action.
 */
package app.banners

import app.book.Color

data class IconsBannerItem(
    val imageUrl: BannerImage,
    val label: BannerStyledText,
    val backgroundColor: Color,
    val action: BannerAction,
)
