/*
 * Provides Spacing helpers for choosing among four per-device, per-orientation integers.
 * combinedSize passes all four to IntMath.combine in phone-then-tablet, portrait-then-landscape
 * order. maxSize takes the larger orientation value for the given device class.
 */
package app.common

import com.quasadex.shared.configuration.SharedModuleConfiguration
import numbers.IntMath
import kotlin.math.max

fun Spacing.combinedSize(): Int {
    return IntMath.combine(
        this.phonePortrait,
        this.phoneLandscape,
        this.tabletPortrait,
        this.tabletLandscape
    )
}

fun Spacing.maxSize(isTablet: Boolean): Int {
    return if (isTablet) {
        max(this.tabletPortrait, this.tabletLandscape)
    } else {
        max(this.phonePortrait, this.phoneLandscape)
    }
}

fun Spacing.pickMargin(isLandscape: Boolean): Int {
    // Tablet values apply only when a ready checker exists and reports ready.
    return if (SharedModuleConfiguration.readyChecker?.isReady() == true) {
        if (isLandscape) tabletLandscape else tabletPortrait
    } else {
        if (isLandscape) phoneLandscape else phonePortrait
    }
}
