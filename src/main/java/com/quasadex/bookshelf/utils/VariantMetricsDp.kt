package com.quasadex.bookshelf.utils

import androidx.compose.ui.unit.Dp

/** Define a collection of sizes for different buckets of tablets and phones. */
data class VariantMetricsDp(
    val phonePortrait: Dp,
    val phoneLandscape: Dp,
    val tabletPortrait: Dp,
    val tabletLandscape: Dp
)
