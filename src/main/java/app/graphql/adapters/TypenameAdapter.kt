/*
 * Reads and writes a book feedback object as its __typename plus the BookReviewAdapter fragment,
 * which is read from the same object. Unlike the type-checked adapters, no type condition is
 * tested, so the fragment is read for every typename.
 */
package app.graphql.adapters

import app.graphql.adapter.BookReviewAdapter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.quasadex.shared.BookFeedbackQuery

object TypenameAdapter : Adapter<BookFeedbackQuery.BookFeedback> {
    /**
     * The first pass only collects __typename. The rewind then lets BookReviewAdapter see all
     * fields of the object, including those the first pass passed over.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): BookFeedbackQuery.BookFeedback {
        var __typename: String? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // The fragment adapter reads the same object again from its start
        reader.rewind()
        val _bookFeedback = BookReviewAdapter.fromJson(reader, customScalarAdapters)

        if(__typename == null) {
            missingField(reader, "__typename")
        }

        return BookFeedbackQuery.BookFeedback(
            __typename = __typename,
            bookFeedback = _bookFeedback
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: BookFeedbackQuery.BookFeedback) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)


        // The fragment's fields are written into the same object right after __typename, not as a
        // nested object.
        BookReviewAdapter.toJson(writer, customScalarAdapters, value.bookFeedback)
    }

    private val RESPONSE_NAMES = listOf("__typename")
}
