/*
 * Describes a GraphQL query that fetches library book cover details for a list of permanent book
 * IDs. Apollo sends the text from text() with variables written by PermanentIdsWriter and parses
 * the reply through LibraryBooksAdapter into Data. Data holds one LibraryBook per returned entry,
 * pairing __typename with the BookCoverData fragment. The query object compares by its ID list, so
 * equal lists give equal queries.
 */
package com.quasadex.shared

import app.graphql.adapters.LibraryBooksAdapter
import app.graphql.adapters.PermanentIdsWriter
import app.graphql.adapter.BookCoverData
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.ObjectType
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.json.JsonWriter

/**
 * permanentIds maps to the $permanentIds variable of type [ID!]!, so neither the list nor any
 * element may be null; an empty list is still a well-typed value.
 */
class BookCoverDetailsQuery(
  val permanentIds: List<String>,
) : Query<BookCoverDetailsQuery.Data> {
  // Response adapter for the operation's data
  override fun adapter(): Adapter<Data> = LibraryBooksAdapter.obj()

  // GraphQL document of the operation
  override fun document(): String = Companion.text()

  // Writes the operation's variables
  override fun serializeVariables(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean,
  ) = PermanentIdsWriter.writePermanentIds(writer, this, customScalarAdapters, withDefaultValues)

  override fun id(): String = Companion.OPERATION_ID

  override fun name(): String = Companion.OPERATION_NAME

  override fun rootField(): CompiledField =
      CompiledField.Builder(name = "data", type = ObjectType.Builder(name = "Query").build())
          .selections(emptyList())
          .build()

  /**
   * List equality is order-sensitive, so queries for listOf("a", "b") and listOf("b", "a") are not
   * equal.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is BookCoverDetailsQuery) return false
    if (permanentIds != other.permanentIds) return false
    return true
  }
  override fun hashCode(): Int = permanentIds.hashCode()

  override fun toString(): String = "BookCoverDetailsQuery(permanentIds=$permanentIds)"

  companion object {
    /**
     * BookCoverData spreads fragments on CreatorLibraryBook, StudioLibraryBook and StudioSeries,
     * so each entry carries only the fields whose type condition matches; SeriesInfo nests its
     * books through BookCoverDataNoSeries, which drops the series fragment at that depth.
     */
    fun text(): String = "query BookCoverDetails(\$permanentIds: [ID!]!) { libraryBooks(bookIds: \$permanentIds) { __typename ...BookCoverData } }  fragment Covers on LibraryBookCovers { original extraLarge extraSmall large medium small tiny }  fragment CreateBookCoverData on CreatorLibraryBook { id title coverURL { __typename ...Covers } isFavourite epubURL features description readingData { currentPage percentageComplete } }  fragment StudioBookCoverData on StudioLibraryBook { id title coverURL { __typename ...Covers } stage { id name textColor backgroundColor } isFavourite features epubURL features description duration readingData { currentPage percentageComplete } }  fragment BookCoverDataNoSeries on LibraryBook { __typename ...CreateBookCoverData ...StudioBookCoverData }  fragment SeriesProgressInfo on SeriesProgress { booksCompleted nextBookId percentageComplete totalBooks }  fragment SeriesInfo on StudioSeries { id name priority isFavourite books { book { __typename ...BookCoverDataNoSeries } episode } progress { __typename ...SeriesProgressInfo } }  fragment BookCoverData on LibraryBook { __typename ...CreateBookCoverData ...StudioBookCoverData ...SeriesInfo }"

    const val OPERATION_NAME: String = "BookCoverDetails"

    const val OPERATION_ID: String = "c418f4f7350e7d472e92a17e59f3dc6dd5216305eab116e9d593e14059ec8032"
  }

  class Data(
    val libraryBooks: List<LibraryBook>,
  ) : Query.Data {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Data) return false
      if (libraryBooks != other.libraryBooks) return false
      return true
    }
    override fun hashCode(): Int = libraryBooks.hashCode()

    override fun toString(): String = "Data(libraryBooks=$libraryBooks)"
  }

  /**
   * __typename is stored next to bookCoverData so two entries with equal fragment data but
   * different concrete types compare unequal.
   */
  class LibraryBook(
    val __typename: String,
    val bookCoverData: BookCoverData,
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is LibraryBook) return false
      if (__typename != other.__typename) return false
      if (bookCoverData != other.bookCoverData) return false
      return true
    }
    override fun hashCode(): Int = __typename.hashCode() * 31 + bookCoverData.hashCode()

    override fun toString(): String = "LibraryBook(__typename=$__typename, bookCoverData=$bookCoverData)"
  }
}
