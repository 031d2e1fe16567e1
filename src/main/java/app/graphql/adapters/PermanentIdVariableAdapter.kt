/*
 * Writes the permanentId variable of BookDetailsQuery as a string field named permanentId, the
 * only variable written here.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonWriter
import com.quasadex.shared.BookDetailsQuery

object PermanentIdVariableAdapter {
    fun write(writer: JsonWriter, value: BookDetailsQuery, customScalarAdapters: CustomScalarAdapters, activeResponse: Boolean) {
        writer.name("permanentId")
        StringAdapter.toJson(writer, customScalarAdapters, value.permanentId)

    }
}
