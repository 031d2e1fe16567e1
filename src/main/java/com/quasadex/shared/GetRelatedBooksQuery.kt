/*
 * Describes the GetRelatedBooks GraphQL query for Apollo. permanentId and limit are written as
 * variables, and the document looks up one book. When that book is a StudioLibraryBook, the query
 * pages through its related books, and BookWrapperAdapter reads the reply into the nested Data,
 * Book, RelatedBooks, Edge and Node classes. The document string carries every fragment it
 * spreads, so it can be sent on its own.
 */
package com.quasadex.shared

import app.graphql.adapters.BookWrapperAdapter
import app.graphql.adapters.PermanentIdWriter
import app.graphql.adapter.BookCoverData
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.ObjectType
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.json.JsonWriter

/**
 * permanentId is required and is sent as the ID! bookId argument. limit may be absent or null and
 * feeds page.first of relatedBooks.
 */
data class GetRelatedBooksQuery(
    val permanentId: String,
    val limit: Optional<Int?>,
) : Query<GetRelatedBooksQuery.Data> {
    // Response adapter for the operation data
    override fun adapter(): Adapter<Data> {
        return BookWrapperAdapter.obj()
    }

    // Operation document
    override fun document(): String {
        return Companion.document()
    }

    override fun id(): String {
        return "4bc17f6d32719386751b8b651e40b154ffd81bcea01a803bc169261f3ad5b079"
    }

    override fun name(): String {
        return "GetRelatedBooks"
    }

    override fun rootField(): CompiledField =
        CompiledField.Builder(name = "data", type = ObjectType.Builder(name = "Query").build())
            .selections(emptyList())
            .build()

    // Writes the operation variables
    override fun serializeVariables(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        withDefaultValues: Boolean,
    ) {
        // PermanentIdWriter receives the whole operation and takes both variables from its
        // properties.
        PermanentIdWriter.write(writer, this, customScalarAdapters, withDefaultValues)
    }

    /**
     * onStudioLibraryBook carries the fields of the StudioLibraryBook inline fragment, so it is
     * nullable for books of other types.
     */
    data class Book(
        val __typename: String,
        val onStudioLibraryBook: OnStudioLibraryBook?,
    )

    data class Data(
        val book: Book,
    ) : Query.Data

    data class Edge(
        val node: Node,
    )

    /**
     * bookCoverData holds the BookCoverData fragment, whose fields depend on whether the node is a
     * creator book, a studio book or a studio series.
     */
    data class Node(
        val __typename: String,
        val bookCoverData: BookCoverData,
    )

    data class OnStudioLibraryBook(
        val relatedBooks: RelatedBooks?,
    )

    data class RelatedBooks(
        val edges: List<Edge>,
    )

    companion object {
        fun document(): String {
            // SeriesInfo selects its books through BookCoverDataNoSeries, which leaves out
            // SeriesInfo, so no fragment spreads itself; GraphQL rejects cyclic fragments.
            return "query GetRelatedBooks(\$permanentId: ID!, \$limit: Int) { book(bookId: \$permanentId) { __typename ... on StudioLibraryBook { relatedBooks(page: { first: \$limit } ) { edges { node { __typename ...BookCoverData } } } } } }  fragment Covers on LibraryBookCovers { original extraLarge extraSmall large medium small tiny }  fragment CreateBookCoverData on CreatorLibraryBook { id title coverURL { __typename ...Covers } isFavourite epubURL features description readingData { currentPage percentageComplete } }  fragment StudioBookCoverData on StudioLibraryBook { id title coverURL { __typename ...Covers } stage { id name textColor backgroundColor } isFavourite features epubURL features description duration readingData { currentPage percentageComplete } }  fragment BookCoverDataNoSeries on LibraryBook { __typename ...CreateBookCoverData ...StudioBookCoverData }  fragment SeriesProgressInfo on SeriesProgress { booksCompleted nextBookId percentageComplete totalBooks }  fragment SeriesInfo on StudioSeries { id name priority isFavourite books { book { __typename ...BookCoverDataNoSeries } episode } progress { __typename ...SeriesProgressInfo } }  fragment BookCoverData on LibraryBook { __typename ...CreateBookCoverData ...StudioBookCoverData ...SeriesInfo }"
        }

    }
}
