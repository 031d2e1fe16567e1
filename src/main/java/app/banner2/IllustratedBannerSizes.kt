package app.banner2

/**
 * Sizes of an illustrated banner. The server gives the banner's design size (bannerDimensions)
 * and the top logo's; every other size is a design value. All of them are scaled by the ratio of
 * the width the banner gets on screen to its design width, so the banner keeps its proportions.
 */
private const val DESIGN_WIDTH = 360
private const val LEFT_LOGO_WIDTH = 72
private const val TOP_LOGO_WIDTH = 120
private const val LIST_ITEMS_PADDING = 8
private const val TEXT_HORIZONTAL_PADDING = 16
private const val TEXT_VERTICAL_PADDING = 20

private fun designWidth(banner: IllustratedBanner): Int = banner.bannerDimensions.width ?: DESIGN_WIDTH

private fun designHeight(banner: IllustratedBanner): Int = banner.bannerDimensions.height ?: designWidth(banner)

/** Screen width over design width; in the compact (side by side) layout the text and image share the width. */
fun orientationRatio(banner: IllustratedBanner, width: Int, vertCompact: Boolean): Float =
    (if (vertCompact) width / 2f else width.toFloat()) / designWidth(banner)

/** The banner's size along its design height, used as the compact banner's height. */
fun bannerWidthPx(banner: IllustratedBanner, orientationRatio: Float): Float = designHeight(banner) * orientationRatio

/** Width over height of the illustration under the text in the stacked layout. */
fun aspectRatio(banner: IllustratedBanner, width: Int, orientationRatio: Float): Float =
    designWidth(banner).toFloat() / designHeight(banner)

fun leftLogoWidthPx(banner: IllustratedBanner, orientationRatio: Float): Float = LEFT_LOGO_WIDTH * orientationRatio

fun topLogoWidthPx(banner: IllustratedBanner, orientationRatio: Float): Float =
    (banner.topLogoDimensions?.width ?: TOP_LOGO_WIDTH) * orientationRatio

fun listItemsPaddingPx(banner: IllustratedBanner, orientationRatio: Float): Float = LIST_ITEMS_PADDING * orientationRatio

/** The text column takes the design width less its padding and, when there is one, the left logo. */
fun textColumnWidthPx(banner: IllustratedBanner, orientationRatio: Float): Float =
    (designWidth(banner) - TEXT_HORIZONTAL_PADDING * 2 -
        (if (banner.leftLogoImageUrl != null) LEFT_LOGO_WIDTH else 0)) * orientationRatio

fun textSectionHorizontalPaddingPx(banner: IllustratedBanner, orientationRatio: Float, vertCompact: Boolean): Float =
    TEXT_HORIZONTAL_PADDING * orientationRatio

fun textSectionVerticalPaddingPx(banner: IllustratedBanner, orientationRatio: Float, vertCompact: Boolean): Float =
    TEXT_VERTICAL_PADDING * orientationRatio
