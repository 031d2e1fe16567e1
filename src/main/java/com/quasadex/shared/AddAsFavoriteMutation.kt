/*
 * Describes the AddAsFavorite GraphQL mutation for Apollo. Given a book id, it supplies the
 * document text, writes the bookId variable, and reads the reply into Data, whose addFavourite
 * entry carries the book's typename and BookCompleteData. Apollo calls serializeVariables to build
 * the request and adapter() to parse the response. The query text itself lives in the DOCUMENT
 * companion.
 */
package com.quasadex.shared

import app.graphql.adapters.AddFavouriteMutationAdapter
import app.graphql.adapters.BookIdVariableAdapter
import app.graphql.adapter.BookCompleteData
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.ObjectType
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj

data class AddAsFavoriteMutation(val bookId: String) : Mutation<AddAsFavoriteMutation.Data> {
    /**
     * Fixed operation identifier handed to Apollo together with name(); the value is kept exactly
     * as is.
     */
    override fun id(): String = "f5f6b2353083c915e397710c27f0082239797a74a5a1257fba211960d8936034"

    override fun name(): String = "AddAsFavorite"

    /**
     * The root field is typed as Mutation and lists no selections here; the adapter handles the
     * shape of the answer.
     */
    override fun rootField(): CompiledField =
        CompiledField.Builder(name = "data", type = ObjectType.Builder(name = "Mutation").build())
            .selections(emptyList())
            .build()

    override fun document(): String = DOCUMENT.document

    override fun adapter(): Adapter<Data> = AddFavouriteMutationAdapter.obj()

    /**
     * BookIdVariableAdapter writes the book id; it receives this whole mutation and the
     * withDefaultValues flag.
     */
    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, withDefaultValues: Boolean) {
        BookIdVariableAdapter.write(writer, this, customScalarAdapters, withDefaultValues)
    }

    /**
     * Mirrors the selection set of addFavourite: __typename plus the fields of the
     * BookCompleteData fragment.
     */
    data class AddFavourite(
        val __typename: String,
        val bookCompleteData: BookCompleteData,
    )

    data class Data(val addFavourite: AddFavourite) : Mutation.Data

    companion object DOCUMENT {
        /**
         * ${'$'} yields a literal dollar sign, so $bookId reaches the server instead of being read
         * as a Kotlin template. Every fragment reached from BookCompleteData, directly or through
         * SeriesInfo and BookCoverDataNoSeries, is defined in the same text, because GraphQL
         * rejects a document that spreads an undefined fragment.
         */
        val document: String
            get() = "mutation AddAsFavorite(${'$'}bookId: String!) { addFavourite(bookId: ${'$'}bookId) { __typename ...BookCompleteData } }  fragment Covers on LibraryBookCovers { original extraLarge extraSmall large medium small tiny }  fragment CreateBookCoverData on CreatorLibraryBook { id title coverURL { __typename ...Covers } isFavourite epubURL features description readingData { currentPage percentageComplete } }  fragment StudioBookCoverData on StudioLibraryBook { id title coverURL { __typename ...Covers } stage { id name textColor backgroundColor } isFavourite features epubURL features description duration readingData { currentPage percentageComplete } }  fragment BookCoverDataNoSeries on LibraryBook { __typename ...CreateBookCoverData ...StudioBookCoverData }  fragment SeriesProgressInfo on SeriesProgress { booksCompleted nextBookId percentageComplete totalBooks }  fragment SeriesInfo on StudioSeries { id name priority isFavourite books { book { __typename ...BookCoverDataNoSeries } episode } progress { __typename ...SeriesProgressInfo } }  fragment BookCompleteData on LibraryBook { __typename ... on CreatorLibraryBook { author coverURL { __typename ...Covers } description dueDate epubURL id isFavourite features language { code } readingData { currentPage percentageComplete } title features epubURL dictionaryId } ... on StudioLibraryBook { author narrator illustrator copyright coverURL { __typename ...Covers } description dueDate duration epubURL id isFavourite language { code } lixScore readingData { currentPage percentageComplete } stage { id name textColor backgroundColor } title features translations { author narrator illustrator coverURL { __typename ...Covers } description copyright dueDate duration epubURL id isFavourite language { code } lixScore readingData { currentPage percentageComplete } stage { id name textColor backgroundColor } title features quiz { id } dictionaryId } quiz { id } epubURL dictionaryId series { edges { node { __typename ...SeriesInfo } } } } }"
    }
}
