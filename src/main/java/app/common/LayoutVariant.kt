/*
 * Holds one LayoutType per device class and orientation and picks among them at runtime.
 */
package app.common

import com.quasadex.shared.configuration.SharedModuleConfiguration
import com.quasadex.shared.utils.LayoutType

data class LayoutVariant(
    val phonePortrait: LayoutType,
    val phoneLandscape: LayoutType,
    val tabletPortrait: LayoutType,
    val tabletLandscape: LayoutType
) {

    /**
     * Returns tablet variants only when the shared ready checker is present and ready; otherwise
     * it returns phone variants.
     */
    fun select(isLandscape: Boolean): LayoutType {
        if (SharedModuleConfiguration.readyChecker?.isReady() == true) {
            return if (isLandscape) tabletLandscape else tabletPortrait
        }

        return if (isLandscape) phoneLandscape else phonePortrait
    }

}
