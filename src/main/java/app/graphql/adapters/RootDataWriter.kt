package app.graphql.adapters

import app.adapters.ReadingSessionAdapter
import app.graphql.api.CustomScalarAdapters
import app.graphql.api.nullable
import app.graphql.json.JsonWriter
import com.quasadex.shared.BookClosePercentageSeenMutation

object RootDataWriter {
    /**
     * Writes the "data" variable only; emitDefaults is not used here.
     */
    fun write(writer: JsonWriter, value: BookClosePercentageSeenMutation, customScalarAdapters: CustomScalarAdapters, emitDefaults: Boolean) {
        writer.name("data")
        // A null value is written as JSON null through the nullable wrapper.
        nullable(ReadingSessionAdapter, false).toJson(writer, customScalarAdapters, value.data)
    }
}
