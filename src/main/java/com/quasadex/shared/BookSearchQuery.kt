/*
 * Describes one GraphQL query for the Apollo client that sends a book search input and pagination
 * data as variables and reads back a list of library item edges. The query object holds the two
 * variables. serializeVariables writes them out through BookSearchInputAdapter, document()
 * supplies the query text from the companion, and adapter() turns the JSON response into the
 * nested Data, SearchLibraryV2, LibraryItems, Edge and Node classes. The shape of those classes
 * has to stay in step with the selection set in queryText.
 */
package com.quasadex.shared

import app.graphql.adapters.BookSearchInputAdapter
import app.graphql.adapters.SearchLibraryFieldAdapter
import app.graphql.adapter.GenericLibraryItem
import app.account.request.BookSearchInput
import app.account.request.PaginationData
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.ObjectType
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj

public data class BookSearchQuery(
  public val bookSearchInput: BookSearchInput,
  public val page: PaginationData,
) : Query<BookSearchQuery.Data> {
  /**
   * Parsing is handed to SearchLibraryFieldAdapter, which obj() wraps as an object adapter, so any
   * change to the Data classes must be matched there.
   */
  public override fun adapter(): Adapter<Data> =
    SearchLibraryFieldAdapter.obj()

  public override fun document(): String = queryText

  override fun serializeVariables(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    withDefaults: Boolean,
  ) {
    // The whole query object is passed in, so the adapter reads both bookSearchInput and page from
    // it, and withDefaults is forwarded unchanged.
    BookSearchInputAdapter.writeInput(writer, this, customScalarAdapters, withDefaults)
  }

  public override fun id(): String = OPERATION_ID

  public override fun name(): String = OPERATION_NAME

  /**
   * Builds a root field named "data" of type Query with an empty selection list, so it carries no
   * nested field descriptions.
   */
  override fun rootField(): CompiledField =
      CompiledField.Builder(name = "data", type = ObjectType.Builder(name = "Query").build())
          .selections(emptyList())
          .build()

  public data class Data(
    public val searchLibraryV2: SearchLibraryV2,
  ) : Query.Data

  public data class SearchLibraryV2(
    public val libraryItems: LibraryItems,
  )

  public data class LibraryItems(
    public val edges: List<Edge>,
  )

  public data class Edge(
    public val node: Node,
  )

  /**
   * __typename tells which LibraryItem subtype came back; the GenericLibraryItem fragment spreads
   * either StudioBookCoverData or SeriesInfo depending on that type.
   */
  public data class Node(
    public val __typename: String,
    public val genericLibraryItem: GenericLibraryItem,
  )

  public companion object {
    /**
     * Both variables are declared non-null. GenericLibraryItem pulls in SeriesInfo, which reaches
     * book covers through BookCoverDataNoSeries and cover images through Covers, so a fragment
     * cannot be removed while another fragment still spreads it.
     */
    public val queryText: String = "query BookSearch(\$bookSearchInput: BookSearchInput!, \$page: PaginationData!) { searchLibraryV2(input: \$bookSearchInput, page: \$page) { libraryItems { edges { node { __typename ...GenericLibraryItem } } } } }  fragment Covers on LibraryBookCovers { original extraLarge extraSmall large medium small tiny }  fragment StudioBookCoverData on StudioLibraryBook { id title coverURL { __typename ...Covers } stage { id name textColor backgroundColor } isFavourite features epubURL features description duration readingData { currentPage percentageComplete } }  fragment CreateBookCoverData on CreatorLibraryBook { id title coverURL { __typename ...Covers } isFavourite epubURL features description readingData { currentPage percentageComplete } }  fragment BookCoverDataNoSeries on LibraryBook { __typename ...CreateBookCoverData ...StudioBookCoverData }  fragment SeriesProgressInfo on SeriesProgress { booksCompleted nextBookId percentageComplete totalBooks }  fragment SeriesInfo on StudioSeries { id name priority isFavourite books { book { __typename ...BookCoverDataNoSeries } episode } progress { __typename ...SeriesProgressInfo } }  fragment GenericLibraryItem on LibraryItem { __typename ...StudioBookCoverData ...SeriesInfo }"

    public val OPERATION_ID: String =
        "883eaee22a45161229d67c93e7021dab68a7c98707d279e47352eebfa821c202"

    /**
     * Must equal the operation name written in queryText, which is "BookSearch".
     */
    public val OPERATION_NAME: String = "BookSearch"
  }
}
