/*
 * Holds a banner's width and height, either of which may be null.
 */
package app.banners

data class BannerDimensions(
    val width: Int?,
    val height: Int?,
)
