package com.datadog.kmp.rum.configuration

/**
 * Represents the frequency at which monitoring vitals are updated throughout the app's lifecycle.
 *
 * This enum determines how often performance vitals are sampled and processed.
 */
public enum class VitalsUpdateFrequency {
    /**
     * High-frequency sampling.
     */
    FREQUENT,

    /** Standard sampling interval. */
    AVERAGE,

    /** Lower-frequency sampling. */
    RARE,

    /** Disables the collection of vitals entirely. */
    NEVER,
}
