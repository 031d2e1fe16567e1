/*
 * Models the SeriesDetails GraphQL query for Apollo. The seriesId given at construction becomes
 * the $seriesId variable, and the reply is parsed into Data holding an optional Series. The series
 * fields arrive through the SeriesInfo fragment, which pulls in the book cover and progress
 * fragments. Apollo uses serializeVariables, document() or id(), and the obj()-wrapped
 * SeriesAdapter to build the request and read the reply.
 */
package com.quasadex.shared

import app.graphql.adapters.SeriesAdapter
import app.graphql.adapters.SeriesIdVariablesAdapter
import app.graphql.adapter.SeriesInfo
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.ObjectType
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj

data class SeriesDetailsQuery(val seriesId: String) : Query<SeriesDetailsQuery.Data> {
    override fun adapter() = SeriesAdapter.obj()

    override fun serializeVariables(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        withDefaults: Boolean
    ) = SeriesIdVariablesAdapter.writeVariables(writer, this, customScalarAdapters, withDefaults)

    override fun document() = document

    /**
     * Fixed operation id that is usable in place of the document text under persisted queries, so
     * it must stay in step with this document.
     */
    override fun id() = "fc83169aa5d4b0dcfd0210736d90d8563a20ba4e4c59d7948aabf5b62eee7174"

    override fun name() = "SeriesDetails"

    override fun rootField(): CompiledField =
        CompiledField.Builder(name = "data", type = ObjectType.Builder(name = "Query").build())
            .selections(emptyList())
            .build()

    companion object {
        // ${"$"} puts a literal dollar sign into the raw string. Every fragment that SeriesInfo
        // spreads, down to Covers, must be declared in this same text.
        val document: String =
            """query SeriesDetails(${"$"}seriesId: ID!) { series(seriesId: ${"$"}seriesId) { __typename ...SeriesInfo } }  fragment Covers on LibraryBookCovers { original extraLarge extraSmall large medium small tiny }  fragment CreateBookCoverData on CreatorLibraryBook { id title coverURL { __typename ...Covers } isFavourite epubURL features description readingData { currentPage percentageComplete } }  fragment StudioBookCoverData on StudioLibraryBook { id title coverURL { __typename ...Covers } stage { id name textColor backgroundColor } isFavourite features epubURL features description duration readingData { currentPage percentageComplete } }  fragment BookCoverDataNoSeries on LibraryBook { __typename ...CreateBookCoverData ...StudioBookCoverData }  fragment SeriesProgressInfo on SeriesProgress { booksCompleted nextBookId percentageComplete totalBooks }  fragment SeriesInfo on StudioSeries { id name priority isFavourite books { book { __typename ...BookCoverDataNoSeries } episode } progress { __typename ...SeriesProgressInfo } }"""
    }

    /**
     * series is nullable, unlike book in BookDetailsQuery, so a missing series arrives as null.
     */
    data class Data(val series: Series?) : Query.Data

    /**
     * seriesInfo holds the fragment's fields, including series progress and the list of books with
     * their episode values.
     */
    data class Series(val __typename: String, val seriesInfo: SeriesInfo)
}
