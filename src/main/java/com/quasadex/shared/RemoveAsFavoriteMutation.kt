/*
 * Defines a GraphQL mutation for the Apollo runtime that takes one book id and returns the
 * affected book. The client sends document() or id() as the operation, calls serializeVariables to
 * write bookId, and decodes the response through adapter() into Data. The document text carries
 * every fragment it references, from Covers through SeriesInfo up to BookCompleteData, because a
 * GraphQL document must define each fragment it spreads.
 */
package com.quasadex.shared

import app.graphql.adapters.BookIdVariablesAdapter
import app.graphql.adapters.RemoveFavouriteMutationAdapter
import app.graphql.adapter.BookCompleteData
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.ObjectType
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj

/**
 * bookId is the only variable, and as a non-null Kotlin String it matches the String! type
 * declared for $bookId in the document.
 */
data class RemoveAsFavoriteMutation(val bookId: String) : Mutation<RemoveAsFavoriteMutation.Data> {
  companion object {
    /**
     * The \$ escapes keep $bookId as GraphQL variable text rather than Kotlin string
     * interpolation.
     */
    fun documentText(): String =
        "mutation RemoveAsFavorite(\$bookId: String!) { removeFavourite(bookId: \$bookId) { __typename ...BookCompleteData } }  fragment Covers on LibraryBookCovers { original extraLarge extraSmall large medium small tiny }  fragment CreateBookCoverData on CreatorLibraryBook { id title coverURL { __typename ...Covers } isFavourite epubURL features description readingData { currentPage percentageComplete } }  fragment StudioBookCoverData on StudioLibraryBook { id title coverURL { __typename ...Covers } stage { id name textColor backgroundColor } isFavourite features epubURL features description duration readingData { currentPage percentageComplete } }  fragment BookCoverDataNoSeries on LibraryBook { __typename ...CreateBookCoverData ...StudioBookCoverData }  fragment SeriesProgressInfo on SeriesProgress { booksCompleted nextBookId percentageComplete totalBooks }  fragment SeriesInfo on StudioSeries { id name priority isFavourite books { book { __typename ...BookCoverDataNoSeries } episode } progress { __typename ...SeriesProgressInfo } }  fragment BookCompleteData on LibraryBook { __typename ... on CreatorLibraryBook { author coverURL { __typename ...Covers } description dueDate epubURL id isFavourite features language { code } readingData { currentPage percentageComplete } title features epubURL dictionaryId } ... on StudioLibraryBook { author narrator illustrator copyright coverURL { __typename ...Covers } description dueDate duration epubURL id isFavourite language { code } lixScore readingData { currentPage percentageComplete } stage { id name textColor backgroundColor } title features translations { author narrator illustrator coverURL { __typename ...Covers } description copyright dueDate duration epubURL id isFavourite language { code } lixScore readingData { currentPage percentageComplete } stage { id name textColor backgroundColor } title features quiz { id } dictionaryId } quiz { id } epubURL dictionaryId series { edges { node { __typename ...SeriesInfo } } } } }"
  }

  /**
   * This fixed operation identifier is not derived from documentText() at runtime, so editing the
   * text leaves it unchanged.
   */
  override fun id(): String = "19c8eba21c05db2e78a4e98499f6c960cf120e5e47b89efe50d736342d67df92"

  override fun name(): String = "RemoveAsFavorite"

  /**
   * Describes the root only as a Mutation object with no selections, so the removeFavourite shape
   * is known to adapter() alone.
   */
  override fun rootField(): CompiledField =
      CompiledField.Builder(name = "data", type = ObjectType.Builder(name = "Mutation").build())
          .selections(emptyList())
          .build()

  override fun document(): String = documentText()

  /**
   * obj() wraps the adapter so it reads and writes Data as a JSON object.
   */
  override fun adapter(): Adapter<Data> = RemoveFavouriteMutationAdapter.obj()

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, withDefaultValues:
      Boolean) {
    // Passes this so the adapter reads bookId from the instance, and forwards withDefaultValues
    // unchanged.
    BookIdVariablesAdapter.writeBookId(writer, this, customScalarAdapters,
        withDefaultValues)
  }

  /**
   * removeFavourite is non-null, so a parsed response always carries a book.
   */
  data class Data(
    val removeFavourite: RemoveFavourite,
  ) : Mutation.Data

  /**
   * __typename holds the concrete book type, which tells whether the CreatorLibraryBook or the
   * StudioLibraryBook branch of BookCompleteData was selected.
   */
  data class RemoveFavourite(
    val __typename: String,
    val bookCompleteData: BookCompleteData,
  )
}
