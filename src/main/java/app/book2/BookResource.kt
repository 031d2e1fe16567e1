/*
 * Holds a book's source and cover URLs and local file paths, with mutable progress and state
 * starting at 0 and IDLE; isComplete checks both.
 */
package app.book2

import com.quasadex.shared.bookinventory.BookResourceState
import com.quasadex.shared.models.Cover

data class BookResource(
    val bookId: String = "",
    var url: String? = null,
    var coverUrl: String? = null,
    var targetFileAbsolutePath: String = "",
    val coverTargetFileAbsolutePath: String = "",
    val bookVersionFileAbsolutePath: String = "",
    val userId: String?,
    val cover: Cover?,
    var progress: Int = 0,
    var state: BookResourceState = BookResourceState.IDLE,
)
