/*
 * One logo entry in a banner: image, styled label and action, without background color.
 */
package app.banners

data class LogosBannerItem(
    val imageUrl: BannerImage,
    val label: BannerStyledText,
    val action: BannerAction,
)
