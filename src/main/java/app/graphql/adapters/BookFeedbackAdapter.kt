/*
 * Converts the book feedback query data between JSON and BookFeedbackQuery.Data. The one field,
 * bookFeedback, may be null, and when present its object is passed to TypenameAdapter.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.quasadex.shared.BookFeedbackQuery

object BookFeedbackAdapter : Adapter<BookFeedbackQuery.Data> {
    /**
     * A missing bookFeedback is not an error here, since no missingField check follows the loop:
     * the value simply stays null.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): BookFeedbackQuery.Data = BookFeedbackQuery.Data(
        bookFeedback = let {
            var _bookFeedback: BookFeedbackQuery.BookFeedback? = null
            while (true) {
                when (reader.selectName(RESPONSE_NAMES)) {
                    // nullable() returns null for a JSON null before the buffered object adapter
                    // is reached.
                    0 -> _bookFeedback = TypenameAdapter.obj(true).nullable().fromJson(reader, customScalarAdapters)
                    else -> break
                }
            }

            _bookFeedback
        }
    )

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: BookFeedbackQuery.Data) {
        writer.name("bookFeedback")
        TypenameAdapter.obj(true).nullable().toJson(writer, customScalarAdapters, value.bookFeedback)

    }

    private val RESPONSE_NAMES = listOf("bookFeedback")
}
