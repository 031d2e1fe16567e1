package com.datadog.kmp.rum.featureoperations

/**
 * Tells why a feature operation ended without success, as ERROR, ABANDONED or OTHER.
 */
public enum class FailureReason {
    /**
     * To use when the feature operation is considered as failed and an error occurred
     */
    ERROR,

    /**
     * To use when the feature operation was abandoned by the user
     */
    ABANDONED,

    /**
     * To use when the feature operation is considered as failed for any other reason
     */
    OTHER,
}
