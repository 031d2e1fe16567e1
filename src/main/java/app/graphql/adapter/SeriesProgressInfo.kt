package app.graphql.adapter

import com.apollographql.apollo.api.Fragment

/**
 * Fragment data class that holds information about a series.
 */
data class SeriesProgressInfo(
    val booksCompleted: Int,      // Number of books completed in the series
    val nextBookId: String?,       // ID of the next book to read
    val percentageComplete: Int,   // Progress percentage through the series
    val totalBooks: Int            // Total number of books in the series
) : Fragment.Data
