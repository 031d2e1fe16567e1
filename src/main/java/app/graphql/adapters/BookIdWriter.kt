/*
 * Writes the variables of BookFeedbackQuery as JSON: a single bookId string entry.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonWriter
import com.quasadex.shared.BookFeedbackQuery

object BookIdWriter {
    @Suppress(
        "NAME_SHADOWING",
        "UNCHECKED_CAST",
        "USELESS_CAST",
        "LocalVariableName"
    )
    /**
     * Emits a bare name/value pair, so it must run between the caller's beginObject and endObject.
     */
    fun write(
        writer: JsonWriter,
        value: BookFeedbackQuery,
        customScalarAdapters: CustomScalarAdapters,
        withDefaultValues: Boolean,
    ) {
        writer.name("bookId")
        StringAdapter.toJson(
            writer = writer,
            customScalarAdapters = customScalarAdapters,
            value = value.bookId
        )
    }
}
