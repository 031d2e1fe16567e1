/*
 * Picks one of a BillingStatus's four float dimensions by orientation. It uses tablet values only
 * when the shared ready checker reports ready, and phone values otherwise.
 */
package app.common

import com.quasadex.shared.configuration.SharedModuleConfiguration

fun BillingStatus.pickDimension(isLandscape: Boolean): Float {
    // A null readyChecker compares unequal to true and so selects phone values.
    if (SharedModuleConfiguration.readyChecker?.isReady() == true) {
        return if (isLandscape) {
            this.tabletLandscape
        } else {
            this.tabletPortrait
        }
    }

    return if (isLandscape) {
        this.phoneLandscape
    } else {
        this.phonePortrait
    }
}
