/*
 * Describes a GraphQL query that looks up one book by its permanent id and returns its quiz, with
 * questions, answers and cover variants, only when the book is a StudioLibraryBook. The
 * constructor's bookPermanentId is the single variable. serializeVariables hands the whole query
 * to BookPermanentIdWriter to write it, and adapter() uses BookEdgeAdapter to turn the response
 * into Data. The nested classes follow the response shape: Data holds a Book, the Book's
 * onStudioLibraryBook is filled only for that type, and Quiz wraps the QuizData fragment.
 */
package com.quasadex.shared

import app.graphql.adapters.BookEdgeAdapter
import app.graphql.adapters.BookPermanentIdWriter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import app.graphql.adapter.QuizData
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.ObjectType

 /**
  * As a data class, two queries built with the same bookPermanentId are equal and share a hash
  * code.
  */
 data class QuizDetailsQuery (
    val bookPermanentId: String
) : Query<QuizDetailsQuery.Data> {
  override fun id(): String = ID

  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = "QuizDetails"

  override fun rootField(): CompiledField =
      CompiledField.Builder(name = "data", type = ObjectType.Builder(name = "Query").build())
          .selections(emptyList())
          .build()

  override fun adapter(): Adapter<Data> = BookEdgeAdapter.obj()

  override fun serializeVariables(writer: JsonWriter,customScalarAdapters: CustomScalarAdapters,withDefaults: Boolean) {
    // The writer receives the whole query and reads bookPermanentId from it; the text declares the
    // variable as ID!, so it is always required.
    BookPermanentIdWriter.write(writer, this, customScalarAdapters, withDefaults)
  }

  data class Data(
    val book: Book
  ) : Query.Data


  data class Book(
    val __typename: String,
    val onStudioLibraryBook: OnStudioLibraryBook?
  )


  data class OnStudioLibraryBook(
    val quiz: Quiz?
  )


  data class Quiz(
    val __typename: String,
    val quizData: QuizData
  ) {

  }

  companion object {
    const val ID: String = "41abf9f6c2c646246aafb3e66394b094090e13c63e845f28bef1fdcf7b210a56"

    /**
     * Query document minified.
     *
     * ```
     * <pre>
     *   query QuizDetails($bookPermanentId: ID!) {
     *     book(bookId: $bookPermanentId) {
     *       __typename
     *       ... on StudioLibraryBook {
     *         quiz {
     *           __typename
     *           ...QuizData
     *         }
     *       }
     *     }
     *   }
     * 
     *   fragment Covers on LibraryBookCovers {
     *     original
     *     extraLarge
     *     extraSmall
     *     large
     *     medium
     *     small
     *     tiny
     *   }
     * 
     *   fragment QuizData on LibraryQuiz {
     *     id
     *     title
     *     coverUrl
     *     coverVariants {
     *       __typename
     *       ...Covers
     *     }
     *     coverAccentColor
     *     description
     *     questions {
     *       id
     *       value
     *       questionOrder
     *       answers {
     *         id
     *         value
     *         score
     *       }
     *     }
     *     passValue
     *   }
     * </pre>
     * ```
     */
    val OPERATION_DOCUMENT: String
      get() = QUERY_DOCUMENT
    /**
     * Here ${'$'} puts a literal dollar sign into the Kotlin string, so bookPermanentId reaches
     * the server as a GraphQL variable rather than a string template. QuizData spreads Covers, so
     * both fragment definitions must stay in this text alongside the query that uses them.
     */
    const val QUERY_DOCUMENT: String = ("query QuizDetails(${'$'}bookPermanentId: ID!) { book(bookId: ${'$'}bookPermanentId) { __typename ... on StudioLibraryBook { quiz { __typename "
        + "...QuizData } } } }  "
        + "fragment Covers on LibraryBookCovers { original extraLarge extraSmall large medium small tiny }  "
        + "fragment QuizData on LibraryQuiz { id title coverUrl coverVariants { __typename "
        + "...Covers } coverAccentColor description questions { id value questionOrder answers { id value score } } passValue }")
  }
}
