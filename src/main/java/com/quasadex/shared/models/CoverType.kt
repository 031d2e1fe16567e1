/*
 * Tells whether a cover is for one book variant or a series.
 */
package com.quasadex.shared.models

import kotlinx.serialization.Serializable

@Serializable
enum class CoverType {
    BOOK_VARIANT,
    SERIES,
}
