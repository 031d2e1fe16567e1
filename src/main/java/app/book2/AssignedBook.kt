package app.book2

import com.quasadex.shared.models.Cover

/**
 * A book assigned to the reader, with progress and an optional due date.
 */
data class AssignedBook(
    val cover: Cover,
    val bookAuthor: String,
    val readPercentage: Int,
    val dueDate: String, // empty when there is no due date
)
