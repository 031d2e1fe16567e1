/*
 * Lists the features a book can have; serialization uses BookFeatureSerializer instead of the
 * default enum encoding.
 */
package com.quasadex.shared.models

import app.book.BookFeatureSerializer
import kotlinx.serialization.Serializable

@Serializable(with = BookFeatureSerializer::class)
enum class BookFeature(val label: String) {
    UNKNOWN("UNKNOWN"),
    KARAOKE("KARAOKE"),
    NARRATION("NARRATION"),
    DICTIONARY("DICTIONARY"),
    CALLOUTS("CALLOUTS"),
}
