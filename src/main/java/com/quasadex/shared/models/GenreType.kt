/*
 * Genre categories, each with a label for display.
 */
package com.quasadex.shared.models

enum class GenreType(val label: String) {
    UNKNOWN("Unknown"),
    FICTION("Fiction"),
    NON_FICTION("Nonfiction");
}
