/*
 * Writes the variables of SwitchProfileMutation as a single data key inside an object the caller
 * has opened. TargetUserAdapter supplies the object's fields, and JSON null is written when data
 * is null.
 */
package app.graphql.adapters

import app.adapters.TargetUserAdapter
import com.quasadex.shared.SwitchProfileMutation
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj

object ProfileDataWriter {
    fun write(writer: JsonWriter, value: SwitchProfileMutation, customScalarAdapters: CustomScalarAdapters, emitDefaults: Boolean) {
        writer.name("data")
        // The two let calls wrap TargetUserAdapter in obj and nullable before writing.
        TargetUserAdapter.let { adapter ->
            adapter.obj().nullable()
        }.let { adapter -> adapter.toJson(writer, customScalarAdapters, value.data) }
    }
}
