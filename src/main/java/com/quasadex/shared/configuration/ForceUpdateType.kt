package com.quasadex.shared.configuration

enum class ForceUpdateType(val id: String) {
    NONE("none"),
    SOFT("soft"),
    HARD("hard");

    companion object {
        /** Resolves a [ForceUpdateType] from its [id], defaulting to [NONE]. */
        fun fromId(id: String): ForceUpdateType =
            entries.find { it.id == id } ?: NONE
    }
}
