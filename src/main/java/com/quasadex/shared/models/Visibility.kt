package com.quasadex.shared.models

import kotlinx.serialization.Serializable

@Serializable
enum class Visibility {
    /**
     * Mirrors Android view visibility: only GONE gives up layout space.
     */
    VISIBLE,      // Show component and keep its layout space.
    INVISIBLE,    // Hide component but keep its layout space.
    GONE,         // Hide component and remove layout space.
}
