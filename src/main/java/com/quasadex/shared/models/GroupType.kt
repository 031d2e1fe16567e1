/*
 * Grouping kinds, each with a label; only UNKNOWN and EDITIONS exist.
 */
package com.quasadex.shared.models

enum class GroupType(val label: String) {
    UNKNOWN("UNKNOWN"),
    EDITIONS("EDITIONS"),
}
