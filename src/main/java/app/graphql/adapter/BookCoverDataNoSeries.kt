/*
 * Holds a book cover's __typename with optional creator and studio fragments, and no series field.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Fragment

data class BookCoverDataNoSeries(
  public val __typename: String,
  public val createBookCoverData: CreateBookCoverData?,
  public val studioBookCoverData: StudioBookCoverData?,
) : Fragment.Data
