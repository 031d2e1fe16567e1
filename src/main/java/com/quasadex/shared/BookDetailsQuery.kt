/*
 * Models the BookDetails GraphQL query for Apollo. The permanentId given at construction is
 * written out as the $permanentId variable, and the fixed document text defines what is selected.
 * The reply is parsed into Data, which holds one Book. Apollo writes the variables with
 * serializeVariables, sends either document() or id(), and reads the reply through adapter(),
 * which obj() wraps so the root is read as a JSON object. All book fields come through the
 * BookCompleteData fragment, which in turn pulls in the Covers and SeriesInfo fragments.
 */
package com.quasadex.shared

import app.graphql.adapters.BookQueryAdapter
import app.graphql.adapters.PermanentIdVariableAdapter
import app.graphql.adapter.BookCompleteData
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.ObjectType
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj

data class BookDetailsQuery(val permanentId: String) : Query<BookDetailsQuery.Data> {
    override fun adapter() = BookQueryAdapter.obj()

    /**
     * Passes this query, and with it permanentId, to the shared variable adapter, which writes the
     * variables object; withDefaults is handed on unchanged.
     */
    override fun serializeVariables(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        withDefaults: Boolean
    ) = PermanentIdVariableAdapter.write(writer, this, customScalarAdapters, withDefaults)

    override fun document() = document

    /**
     * Fixed operation id that Apollo can send instead of the full text when persisted queries are
     * in use, so it must stay paired with this exact document.
     */
    override fun id() = "2650382c20b95aed73aed0715e29e56e94d7382fc5ee8eaf32f4387f9bbe21c8"

    override fun name() = "BookDetails"

    /**
     * The root field carries only the "data" name and the Query type, and its selection list is
     * empty.
     */
    override fun rootField(): CompiledField =
        CompiledField.Builder(name = "data", type = ObjectType.Builder(name = "Query").build())
            .selections(emptyList())
            .build()

    companion object {
        // Each ${"$"} yields a literal dollar sign, because a bare $ in a Kotlin raw string would
        // start interpolation. The text must declare every fragment it spreads, so the cover and
        // series fragments are written out again here.
        val document: String =
            """query BookDetails(${"$"}permanentId: ID!) { book(bookId: ${"$"}permanentId) { __typename ...BookCompleteData } }  fragment Covers on LibraryBookCovers { original extraLarge extraSmall large medium small tiny }  fragment CreateBookCoverData on CreatorLibraryBook { id title coverURL { __typename ...Covers } isFavourite epubURL features description readingData { currentPage percentageComplete } }  fragment StudioBookCoverData on StudioLibraryBook { id title coverURL { __typename ...Covers } stage { id name textColor backgroundColor } isFavourite features epubURL features description duration readingData { currentPage percentageComplete } }  fragment BookCoverDataNoSeries on LibraryBook { __typename ...CreateBookCoverData ...StudioBookCoverData }  fragment SeriesProgressInfo on SeriesProgress { booksCompleted nextBookId percentageComplete totalBooks }  fragment SeriesInfo on StudioSeries { id name priority isFavourite books { book { __typename ...BookCoverDataNoSeries } episode } progress { __typename ...SeriesProgressInfo } }  fragment BookCompleteData on LibraryBook { __typename ... on CreatorLibraryBook { author coverURL { __typename ...Covers } description dueDate epubURL id isFavourite features language { code } readingData { currentPage percentageComplete } title features epubURL dictionaryId } ... on StudioLibraryBook { author narrator illustrator copyright coverURL { __typename ...Covers } description dueDate duration epubURL id isFavourite language { code } lixScore readingData { currentPage percentageComplete } stage { id name textColor backgroundColor } title features translations { author narrator illustrator coverURL { __typename ...Covers } description copyright dueDate duration epubURL id isFavourite language { code } lixScore readingData { currentPage percentageComplete } stage { id name textColor backgroundColor } title features quiz { id } dictionaryId } quiz { id } epubURL dictionaryId series { edges { node { __typename ...SeriesInfo } } } } }"""
    }

    /**
     * __typename carries the concrete LibraryBook type, CreatorLibraryBook or StudioLibraryBook in
     * the document's inline fragments, and those two types select different fields.
     */
    data class Book(val __typename: String, val bookCompleteData: BookCompleteData)

    /**
     * book is non-null, so this model has no way to represent a reply without a book.
     */
    data class Data(val book: Book) : Query.Data
}
