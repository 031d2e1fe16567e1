/*
 * Named cover sizes, each with a label and a pixel width from 80 to 1024.
 */
package com.quasadex.shared.models

enum class CoverSize(val label: String, val widthPx: Int) {
    TINY("tiny", 80),
    EXTRA_SMALL("extraSmall", 320),
    SMALL("small", 540),
    MEDIUM("medium", 680),
    LARGE("large", 768),
    EXTRA_LARGE("extraLarge", 1024 );
}
