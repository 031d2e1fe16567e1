package app.common

/**
 * A whole-number layout size (columns, margins) for each device class and orientation.
 */
data class Spacing(
    val phonePortrait: Int,
    val phoneLandscape: Int,
    val tabletPortrait: Int,
    val tabletLandscape: Int
)
