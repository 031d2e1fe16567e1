/*
 * Picks one of four Dp sizes. Tablet values apply only when readyChecker exists and reports ready,
 * and otherwise, including when the checker is null, phone values apply.
 */
package com.quasadex.bookshelf.utils

import androidx.compose.ui.unit.Dp
import com.quasadex.shared.configuration.SharedModuleConfiguration

fun VariantMetricsDp.selectMetric(isLandscape: Boolean): Dp {
    val checker = SharedModuleConfiguration.readyChecker
    val isTablet = checker != null && checker.isReady()
    return if (isTablet) {
        if (isLandscape) tabletLandscape else tabletPortrait
    } else {
        if (isLandscape) phoneLandscape else phonePortrait
    }
}
