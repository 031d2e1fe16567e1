package app.graphql.adapters

import app.adapters.ReadingSessionAdapter
import com.quasadex.shared.BookClosePercentageSeenMutation
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj

object RootDataWriter {
    /**
     * Writes the "data" variable only; emitDefaults is not used here.
     */
    fun write(writer: JsonWriter, value: BookClosePercentageSeenMutation, customScalarAdapters: CustomScalarAdapters, emitDefaults: Boolean) {
        writer.name("data")
        // A null value is written as JSON null through the nullable wrapper; obj puts the input's
        // fields inside braces.
        ReadingSessionAdapter.obj().nullable().toJson(writer, customScalarAdapters, value.data)
    }
}
