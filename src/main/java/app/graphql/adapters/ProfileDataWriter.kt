package app.graphql.adapters

import app.adapters.TargetUserAdapter
import app.graphql.api.CustomScalarAdapters
import app.graphql.api.nullable
import app.graphql.json.JsonWriter
import com.quasadex.shared.SwitchProfileMutation

object ProfileDataWriter {
    /**
     * Writes the "data" variable; a null value is written as JSON null because of the nullable
     * wrapper.
     */
    fun write(writer: JsonWriter, value: SwitchProfileMutation, customScalarAdapters: CustomScalarAdapters, emitDefaults: Boolean) {
        writer.name("data")
        // The two let calls only wrap TargetUserAdapter in nullable before writing.
        TargetUserAdapter.let { adapter ->
            nullable(
                adapter,
                false
            )
        }.let { adapter -> adapter.toJson(writer, customScalarAdapters, value.data) }
    }
}
