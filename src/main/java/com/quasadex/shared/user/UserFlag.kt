/*
 * Lists feature flags keyed by their wire strings. fromValue matches exactly and case-sensitively,
 * so null, empty or unlisted text such as library all become UNKNOWN.
 */
package com.quasadex.shared.user

import kotlinx.serialization.Serializable

@Serializable
enum class UserFlag(internal val value: String) {
    UNKNOWN(""),

    LIBRARY("LIBRARY"),
    PHONICS("PHONICS"),
    EXPERIMENTAL_FEATURES("EXPERIMENTAL_FEATURES");

    companion object {
        fun fromValue(value: String?): UserFlag =
            when (value) {
                LIBRARY.value -> LIBRARY
                PHONICS.value -> PHONICS
                EXPERIMENTAL_FEATURES.value -> EXPERIMENTAL_FEATURES
                else -> UNKNOWN
            }
    }
}
