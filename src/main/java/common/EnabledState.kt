package common

/** Whether an element is enabled, per layout: phone and tablet, portrait and landscape. */
data class EnabledState(
    val phonePortrait: Boolean,
    val phoneLandscape: Boolean,
    val tabletPortrait: Boolean,
    val tabletLandscape: Boolean
)
