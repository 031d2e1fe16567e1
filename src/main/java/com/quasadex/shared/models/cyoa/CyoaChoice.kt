package com.quasadex.shared.models.cyoa

/**
 * One image style offered when a story is set up: its label, preview image and style key (the key
 * is what a new story is created with).
 */
data class CyoaChoice(
    val text: String,
    val imageUrl: String,
    val textKey: String,
)
