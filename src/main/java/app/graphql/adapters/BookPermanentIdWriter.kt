package app.graphql.adapters

import app.graphql.api.CustomScalarAdapters
import app.graphql.api.stringAdapter
import app.graphql.json.JsonWriter
import com.quasadex.shared.QuizDetailsQuery

object BookPermanentIdWriter {
    /**
     * Writes only "bookPermanentId"; emitDefaults is accepted but this writer never reads it.
     */
    fun write(writer: JsonWriter, value: QuizDetailsQuery, customScalarAdapters: CustomScalarAdapters, emitDefaults: Boolean) {
        writer.name("bookPermanentId")
        // stringAdapter is the non-null string adapter, so the value is always written.
        stringAdapter.toJson(writer, customScalarAdapters, value.bookPermanentId)
    }
}
