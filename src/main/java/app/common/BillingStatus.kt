package app.common

/**
 * A layout fraction for each device class and orientation (width percentages, size ratios).
 */
data class BillingStatus(
    val phonePortrait: Float,
    val phoneLandscape: Float,
    val tabletPortrait: Float,
    val tabletLandscape: Float
)
