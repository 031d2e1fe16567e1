/*
 * Holds a book's level: its id, label, background and text colors, and sort order.
 */
package com.quasadex.shared.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Serializable
@Parcelize
data class BookLevel(
    val id: String,
    val label: String,
    val backgroundColor: String,
    val textColor: String,
    val order: Int,
) : Parcelable {
    companion object {

        /**
         * Fallback for covers with no levels, as toCardModel uses it: blank id and label, order 0.
         */
        fun empty(): BookLevel {
            return BookLevel("", "", "#00000000", "#00000000", 0)
        }
    }
}
