/*
 * Holds one fragment result for a book that is either a creator-library or a studio-library book.
 * Both variant fields are nullable, so callers check which one is set before reading its due date,
 * progress, author or cover data.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Fragment

data class AssignedBookData(
    val __typename: String,
    val onCreatorLibraryBook: OnCreatorLibraryBook?,
    val onStudioLibraryBook: OnStudioLibraryBook?
) : Fragment.Data {
    data class ReadingData(
        val currentPage: Int,
        val percentageComplete: Int
    )

    /**
     * Same fields as ReadingData but a separate type, used by OnStudioLibraryBook. A ReadingData
     * value can't be passed where this one is expected without copying its fields.
     */
    data class ReadingData1(
        val currentPage: Int,
        val percentageComplete: Int
    )

    data class OnCreatorLibraryBook(
        val __typename: String,
        val dueDate: Any?,
        val readingData: ReadingData?,
        val author: String?,
        val bookCoverData: BookCoverData
    )

    data class OnStudioLibraryBook(
        val __typename: String,
        val dueDate: Any?,
        val readingData: ReadingData1?,
        val author: String?,
        val bookCoverData: BookCoverData
    )
}
