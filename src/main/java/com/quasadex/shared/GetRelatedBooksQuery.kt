package com.quasadex.shared

import U2.C_2
import U2.E_2
import U2.G_2
import U2.a_2
import U2.b_2
import U2.p_2
import Y2.d_2
import app.graphql.adapters.BookWrapperAdapter
import app.graphql.adapters.PermanentIdWriter
import app.graphql.adapter.BookCoverData

data class GetRelatedBooksQuery(
    val permanentId: String,
    val limit: E_2<Int?>,
) : G_2<GetRelatedBooksQuery.Data> {
    // Response adapter for the operation data
    override fun a(): a_2<Data> {
        return b_2.d(BookWrapperAdapter, false, 1, null)
    }

    // Operation document
    override fun b(): String {
        return Companion.document()
    }

    override fun id(): String {
        // This hash pairs with the document text, so the two must be updated together.
        return "4bc17f6d32719386751b8b651e40b154ffd81bcea01a803bc169261f3ad5b079"
    }

    override fun name(): String {
        return "GetRelatedBooks"
    }

    // Writes the operation variables
    override fun c(
        writer: d_2,
        customScalarAdapters: p_2,
        withDefaultValues: Boolean,
    ) {
        PermanentIdWriter.write(writer, this, customScalarAdapters, withDefaultValues)
    }

    data class Book(
        val __typename: String,
        val onStudioLibraryBook: OnStudioLibraryBook?,
    )

    data class Data(
        val book: Book,
    ) : C_2.a_2

    data class Edge(
        val node: Node,
    )

    data class Node(
        val __typename: String,
        val bookCoverData: BookCoverData,
    )

    /**
     * This stays null when the book is not a StudioLibraryBook, and relatedBooks is nullable as
     * well, so callers must handle both.
     */
    data class OnStudioLibraryBook(
        val relatedBooks: RelatedBooks?,
    )

    data class RelatedBooks(
        val edges: List<Edge>,
    )

    companion object {
        fun document(): String {
            // The fragments are written out after the query because the document has to include
            // every fragment it spreads, including the nested ones. BookCoverData pulls in
            // SeriesInfo, which pulls in BookCoverDataNoSeries and SeriesProgressInfo. Changing
            // any fragment text changes the document, and the hash in id() has to change with it.
            return "query GetRelatedBooks(\$permanentId: ID!, \$limit: Int) { book(bookId: \$permanentId) { __typename ... on StudioLibraryBook { relatedBooks(page: { first: \$limit } ) { edges { node { __typename ...BookCoverData } } } } } }  fragment Covers on LibraryBookCovers { original extraLarge extraSmall large medium small tiny }  fragment CreateBookCoverData on CreatorLibraryBook { id title coverURL { __typename ...Covers } isFavourite epubURL features description readingData { currentPage percentageComplete } }  fragment StudioBookCoverData on StudioLibraryBook { id title coverURL { __typename ...Covers } stage { id name textColor backgroundColor } isFavourite features epubURL features description duration readingData { currentPage percentageComplete } }  fragment BookCoverDataNoSeries on LibraryBook { __typename ...CreateBookCoverData ...StudioBookCoverData }  fragment SeriesProgressInfo on SeriesProgress { booksCompleted nextBookId percentageComplete totalBooks }  fragment SeriesInfo on StudioSeries { id name priority isFavourite books { book { __typename ...BookCoverDataNoSeries } episode } progress { __typename ...SeriesProgressInfo } }  fragment BookCoverData on LibraryBook { __typename ...CreateBookCoverData ...StudioBookCoverData ...SeriesInfo }"
        }

    }
}
