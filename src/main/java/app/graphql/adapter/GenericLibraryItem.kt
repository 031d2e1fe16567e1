package app.graphql.adapter

import com.apollographql.apollo.api.Fragment

/**
 * Fragment data class that represents a library item
 */
data class GenericLibraryItem(
    val __typename: String,
    val studioBookCoverData: StudioBookCoverData?,
    val seriesInfo: SeriesInfo?
) : Fragment.Data
