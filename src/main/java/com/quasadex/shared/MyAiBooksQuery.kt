/*
 * Describes the MyAiBooks GraphQL query for an Apollo client. The optional limit becomes the
 * $limit variable, which the document passes as page.first to myAiBooks. The named adapter reads
 * the reply into a chain of Data, User, OnTeacherSummaryType, MyAiBooks, Edge and Node. Each node
 * carries the BookCoverData fragment model.
 */
package com.quasadex.shared

import app.graphql.adapters.LimitVariablesAdapter
import app.graphql.adapters.UserDataAdapter4
import app.graphql.adapter.BookCoverData
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.ObjectType
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj

data class MyAiBooksQuery(
  val limit: Optional<Int?>,
) : Query<MyAiBooksQuery.Data> {
  override fun id(): String = OPERATION_ID

  // operation document
  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = OPERATION_NAME

  override fun rootField(): CompiledField =
      CompiledField.Builder(name = "data", type = ObjectType.Builder(name = "Query").build())
          .selections(emptyList())
          .build()

  // writes the operation variables
  override fun serializeVariables(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean,
  ) {
    // The adapter is given the whole query, so limit is the only value it has to write.
    LimitVariablesAdapter.writeVariables(writer, this,
        customScalarAdapters, withDefaultValues)
  }

  // response adapter
  override fun adapter(): Adapter<Data> = UserDataAdapter4.obj()

  data class Data(
    val `user`: User,
  ) : Query.Data

  data class User(
    val `__typename`: String,
    val onTeacherSummaryType: OnTeacherSummaryType?,
  )

  data class OnTeacherSummaryType(
    val `myAiBooks`: MyAiBooks,
  )

  data class MyAiBooks(
    val `edges`: List<Edge>,
  )

  data class Edge(
    val `node`: Node,
  )

  data class Node(
    val `__typename`: String,
    val bookCoverData: BookCoverData,
  )

  companion object {
    fun document(): String = OPERATION_DOCUMENT

    const val OPERATION_NAME: String = "MyAiBooks"

    /**
     * BookCoverData spreads SeriesInfo, and a series lists its books through BookCoverDataNoSeries
     * rather than BookCoverData. This keeps the fragments from spreading each other in a cycle,
     * which GraphQL rejects.
     */
    const val OPERATION_DOCUMENT: String =
        "query $OPERATION_NAME(${'$'}limit: Int) { user { __typename ... on TeacherSummaryType { myAiBooks(page: { first: ${'$'}limit } ) { edges { node { __typename ...BookCoverData } } } } } }  fragment Covers on LibraryBookCovers { original extraLarge extraSmall large medium small tiny }  fragment CreateBookCoverData on CreatorLibraryBook { id title coverURL { __typename ...Covers } isFavourite epubURL features description readingData { currentPage percentageComplete } }  fragment StudioBookCoverData on StudioLibraryBook { id title coverURL { __typename ...Covers } stage { id name textColor backgroundColor } isFavourite features epubURL features description duration readingData { currentPage percentageComplete } }  fragment BookCoverDataNoSeries on LibraryBook { __typename ...CreateBookCoverData ...StudioBookCoverData }  fragment SeriesProgressInfo on SeriesProgress { booksCompleted nextBookId percentageComplete totalBooks }  fragment SeriesInfo on StudioSeries { id name priority isFavourite books { book { __typename ...BookCoverDataNoSeries } episode } progress { __typename ...SeriesProgressInfo } }  fragment BookCoverData on LibraryBook { __typename ...CreateBookCoverData ...StudioBookCoverData ...SeriesInfo }"

    const val OPERATION_ID: String =
        "9079c0b65ce34f79e778afac7a0cb72dda9f6260d8801861163959affb12cb18"
  }
}
