package app.graphql.adapters

import app.adapters.DeleteChildProfileInputAdapter
import app.graphql.api.CustomScalarAdapters
import app.graphql.api.nullable
import app.graphql.json.JsonWriter
import com.quasadex.shared.DeleteChildProfileMutation

object InputWriter2 {
    /**
     * Writes the single "input" variable; a null input is written as JSON null, not left out.
     */
    fun write(writer: JsonWriter, value: DeleteChildProfileMutation, customScalarAdapters: CustomScalarAdapters, emitDefaults: Boolean) {
        writer.name("input")
        // The let chain only wraps DeleteChildProfileInputAdapter in nullable before calling
        // toJson.
        DeleteChildProfileInputAdapter.let { adapter ->
            nullable(
                adapter,
                false
            )
        }.let { adapter -> adapter.toJson(writer, customScalarAdapters, value.input) }
    }
}
