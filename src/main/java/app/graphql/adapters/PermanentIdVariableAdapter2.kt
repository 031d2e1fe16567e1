/*
 * Writes BookMediaInfoQuery's permanentId variable into the writer's open JSON object as the name
 * "permanentId" followed by its value as a plain JSON string.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonWriter
import com.quasadex.shared.BookMediaInfoQuery

object PermanentIdVariableAdapter2 {
    fun writePermanentId(writer: JsonWriter, value: BookMediaInfoQuery, customScalarAdapters: CustomScalarAdapters, withDefaultValues: Boolean) {
        writer.name("permanentId")
        StringAdapter.toJson(writer, customScalarAdapters, value.permanentId)
    }
}
