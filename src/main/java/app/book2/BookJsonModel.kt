/*
 * A book record: id, language, title, level, favorite flag and progress are required, while
 * description, credits, lixScore and dictionaryId may be null.
 */
package app.book2

import com.quasadex.shared.models.BookLevel

data class BookJsonModel(
    val id: String,
    val language: String,
    val title: String,
    val description: String?,
    val copyright: String?,
    val bookLevel: BookLevel,
    val lixScore: Int?,
    val author: String?,
    val narrator: String?,
    val illustrator: String?,
    val isFavorite: Boolean,
    val dictionaryId: String?,
    val progress: Int,
)
