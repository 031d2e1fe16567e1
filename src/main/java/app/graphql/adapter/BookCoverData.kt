/*
 * Holds the fragment data for a book cover: a required __typename plus three optional parts.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Fragment

data class BookCoverData(
    val __typename: String,
    val createBookCoverData: CreateBookCoverData?,
    val studioBookCoverData: StudioBookCoverData?,
    val seriesInfo: SeriesInfo?
) : Fragment.Data
