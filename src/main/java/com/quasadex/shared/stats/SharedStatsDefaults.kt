/*
 * Holds a fixed set of essential stats properties and a static reset helper that leaves the reset
 * work to a resetter object.
 */
package com.quasadex.shared.stats

// Base for stats services, with a shared reset helper.
abstract class SharedStatsDefaults {

    companion object {
        /**
         * A private set of twelve properties; being a Set, each property can appear only once.
         */
        private val essentialProperties: Set<SharedStatsProperty> =
            setOf(
                SharedStatsProperty.BOOKS_COMPLETED,
                SharedStatsProperty.BOOKS_PENDING,
                SharedStatsProperty.BUILD_VARIANT,
                SharedStatsProperty.QUASADEX_ID,
                SharedStatsProperty.PRODUCT_VARIANT,
                SharedStatsProperty.CONSENT_TO_MARKETING_CONSENT,
                SharedStatsProperty.SUBSCRIBED,
                SharedStatsProperty.SUBSCRIPTION_PACKAGE,
                SharedStatsProperty.SUBSCRIPTION_TYPE,
                SharedStatsProperty.TRACKING_CONSENT,
                SharedStatsProperty.LOGIN_PROVIDER,
                SharedStatsProperty.IS_SCHOOL_USER
            )

        /**
         * The safe call makes a null resetter a no-op; otherwise the resetter's own reset runs.
         */
        fun resetState(resetter: StatsService.StatsResetter?) {
            resetter?.reset()
        }

    }
}
