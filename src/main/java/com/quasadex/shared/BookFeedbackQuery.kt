package com.quasadex.shared

import U2.d
import app.graphql.adapters.BookFeedbackAdapter
import app.graphql.adapters.BookIdWriter

// GraphQL query for the feedback given on a book.
data class BookFeedbackQuery(
    val bookId: String,
) : U2.G_2<BookFeedbackQuery.Data> {

    /**
     * bookFeedback is nullable, so null here means the server returned no feedback for the id, not
     * a failed read.
     */
    data class Data(
        val bookFeedback: BookFeedback?,
    ) : U2.C_2.a_2

    /**
     * Wraps the BookFeedback fragment, which carries bookPermanentId, value and comment.
     */
    data class BookFeedback(
        val __typename: String,
        val bookFeedback: app.graphql.adapter.BookFeedback,
    )

    // Operation document
    override fun b(): String = OPERATION_DOCUMENT

    /**
     * Hash of this operation text; change it together with OPERATION_DOCUMENT.
     */
    override fun id(): String = "1bc7fe9df53df445adccea3c7467ff3dcebe6365a8e77f5a4ace0d2895651be5"

    override fun name(): String = "BookFeedback"

    // Adapter that reads the response data
    override fun a(): U2.a_2<Data> = BookFeedbackAdapter.d()

    // Writes the operation variables
    override fun c(writer: Y2.d_2, customScalarAdapters: U2.p_2, withDefaultValues: Boolean) {
        // Writes bookId, sent as the bookPermanentId argument even though the variable is named
        // bookId.
        BookIdWriter.write(writer, this, customScalarAdapters, withDefaultValues)
    }

    companion object {
        val OPERATION_DOCUMENT: String
            get() = "query BookFeedback(${'$'}bookId: ID!) { bookFeedback(bookPermanentId: ${'$'}bookId) { __typename ...BookFeedback } }  fragment BookFeedback on BookFeedback { bookPermanentId value comment }"
    }
}
