package app.graphql.adapters

import com.quasadex.shared.QuizDetailsQuery
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonWriter

object BookPermanentIdWriter {
    /**
     * Writes only "bookPermanentId"; emitDefaults is accepted but this writer never reads it.
     */
    fun write(writer: JsonWriter, value: QuizDetailsQuery, customScalarAdapters: CustomScalarAdapters, emitDefaults: Boolean) {
        writer.name("bookPermanentId")
        // StringAdapter is the non-null string adapter, so the value is always written.
        StringAdapter.toJson(writer, customScalarAdapters, value.bookPermanentId)
    }
}
