/*
 * fromValue matches exactly and case-sensitively, returning UNKNOWN for null or unmatched input;
 * for example, "Active" gives UNKNOWN.
 */
package com.quasadex.shared.user

enum class SubscriptionStatus(internal val value: String) {
    UNKNOWN("unknown"),
    TRIAL("trial"),
    ACTIVE("active"),
    EXPIRED("expired"),
    DECLARED("declared"),
    NONE("none"),
    INVALID("invalid");

    companion object {
        fun fromValue(value: String?): SubscriptionStatus = when (value) {
            TRIAL.value -> TRIAL
            ACTIVE.value -> ACTIVE
            EXPIRED.value -> EXPIRED
            DECLARED.value -> DECLARED
            NONE.value -> NONE
            INVALID.value -> INVALID
            else -> UNKNOWN
        }
    }
}
