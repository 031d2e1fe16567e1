/*
 * Describes the BookFeedback GraphQL query for Apollo. The bookId passed in is written as the
 * $bookId variable, and the operation text asks for that book's feedback. BookFeedbackAdapter then
 * reads the response into Data.
 */
package com.quasadex.shared

import app.graphql.adapters.BookFeedbackAdapter
import app.graphql.adapters.BookIdWriter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.ObjectType
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.json.JsonWriter

// GraphQL query for the feedback given on a book.
data class BookFeedbackQuery(
    val bookId: String,
) : Query<BookFeedbackQuery.Data> {

    /**
     * bookFeedback is nullable, so a response with no feedback object for the book still parses
     * into a Data.
     */
    data class Data(
        val bookFeedback: BookFeedback?,
    ) : Query.Data

    /**
     * Holds __typename plus the BookFeedback fragment fields (bookPermanentId, value, comment).
     * The inner type is fully qualified because its simple name is the same as this class.
     */
    data class BookFeedback(
        val __typename: String,
        val bookFeedback: app.graphql.adapter.BookFeedback,
    )

    // Operation document
    override fun document(): String = OPERATION_DOCUMENT

    override fun id(): String = "1bc7fe9df53df445adccea3c7467ff3dcebe6365a8e77f5a4ace0d2895651be5"

    override fun name(): String = "BookFeedback"

    override fun rootField(): CompiledField =
        CompiledField.Builder(name = "data", type = ObjectType.Builder(name = "Query").build())
            .selections(emptyList())
            .build()

    // Adapter that reads the response data
    override fun adapter(): Adapter<Data> = BookFeedbackAdapter.obj()

    // Writes the operation variables
    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, withDefaultValues: Boolean) {
        BookIdWriter.write(writer, this, customScalarAdapters, withDefaultValues)
    }

    companion object {
        /**
         * This is a getter, so the string is rebuilt on each access. ${'$'} yields a literal
         * dollar sign for the GraphQL variable, and $bookId is bound to the bookPermanentId
         * argument.
         */
        val OPERATION_DOCUMENT: String
            get() = "query BookFeedback(${'$'}bookId: ID!) { bookFeedback(bookPermanentId: ${'$'}bookId) { __typename ...BookFeedback } }  fragment BookFeedback on BookFeedback { bookPermanentId value comment }"
    }
}
