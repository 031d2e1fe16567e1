/*
 * Writes the variables of DeleteChildProfileMutation as a single input key whose object comes from
 * DeleteChildProfileInputAdapter. A null input becomes JSON null through the nullable wrapper, and
 * the caller must already have opened the enclosing object.
 */
package app.graphql.adapters

import app.adapters.DeleteChildProfileInputAdapter
import com.quasadex.shared.DeleteChildProfileMutation
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj

object InputWriter2 {
    fun write(writer: JsonWriter, value: DeleteChildProfileMutation, customScalarAdapters: CustomScalarAdapters, emitDefaults: Boolean) {
        writer.name("input")
        // The let chain wraps DeleteChildProfileInputAdapter in obj and nullable before calling
        // toJson.
        DeleteChildProfileInputAdapter.let { adapter ->
            adapter.obj().nullable()
        }.let { adapter -> adapter.toJson(writer, customScalarAdapters, value.input) }
    }
}
