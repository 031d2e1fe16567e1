/*
 * Lists account and subscription states with their wire strings. fromValue recognises four of them
 * exactly. Any other text, including unknown or an empty string, yields UNKNOWN, so OUPS never
 * comes from parsing.
 */
package com.quasadex.shared.user

enum class UserStatus(internal val value: String) {
    OUPS(""),
    UNKNOWN("unknown"),
    NOT_EXISTS("no_exists"),
    SUBSCRIPTION_ACTIVE("subscription_active"),
    SUBSCRIPTION_EXPIRED("subscription_expired"),
    SUBSCRIPTION_INVALID("subscription_invalid");

    companion object {
        fun fromValue(value: String): UserStatus =
            when (value) {
                NOT_EXISTS.value -> NOT_EXISTS
                SUBSCRIPTION_ACTIVE.value -> SUBSCRIPTION_ACTIVE
                SUBSCRIPTION_EXPIRED.value -> SUBSCRIPTION_EXPIRED
                SUBSCRIPTION_INVALID.value -> SUBSCRIPTION_INVALID
                else -> UNKNOWN
            }
    }
}
