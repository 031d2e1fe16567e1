package app.graphql.adapters

import app.graphql.api.CustomScalarAdapters
import app.graphql.api.Optional
import app.graphql.api.intAdapter
import app.graphql.api.optional
import app.graphql.api.stringAdapter
import app.graphql.json.JsonWriter
import com.quasadex.shared.GetRelatedBooksQuery

object PermanentIdWriter {
    /**
     * permanentId is always written, but "limit" is written only when the caller set it.
     */
    fun write(writer: JsonWriter, value: GetRelatedBooksQuery, customScalarAdapters: CustomScalarAdapters, emitDefaults: Boolean) {
        writer.name("permanentId")
        stringAdapter.toJson(writer, customScalarAdapters, value.permanentId)
        // Optional.Absent leaves the key out, so the server applies its own default instead of
        // receiving null.
        if (value.limit is Optional.Present) {
            writer.name("limit")
            optional(intAdapter).write(writer, customScalarAdapters, (value.limit as Optional.Present))
        }
    }
}
