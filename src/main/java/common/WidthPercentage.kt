package common

/** Share of the screen width an element takes, per layout: phone and tablet, portrait and landscape. */
data class WidthPercentage(
    val phonePortrait: Float,
    val phoneLandscape: Float,
    val tabletPortrait: Float,
    val tabletLandscape: Float
)
