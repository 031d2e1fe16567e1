/*
 * Writes the variables of GetRelatedBooksQuery into an object the caller has opened: permanentId
 * always, and limit only when it is set.
 */
package app.graphql.adapters

import com.quasadex.shared.GetRelatedBooksQuery
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableIntAdapter
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.present

object PermanentIdWriter {
    fun write(writer: JsonWriter, value: GetRelatedBooksQuery, customScalarAdapters: CustomScalarAdapters, emitDefaults: Boolean) {
        writer.name("permanentId")
        StringAdapter.toJson(writer, customScalarAdapters, value.permanentId)
        // Optional.Absent leaves the key out entirely, Optional.Present(10) writes "limit":10, and
        // Optional.Present(null) writes "limit":null.
        if (value.limit is Optional.Present) {
            writer.name("limit")
            NullableIntAdapter.present().toJson(writer, customScalarAdapters, (value.limit as Optional.Present))
        }
    }
}
