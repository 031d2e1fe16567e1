package app.graphql.adapters

import app.adapters.LimitInputAdapter
import com.quasadex.shared.GetCyoaStorylinesQuery
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj

object StoryInputWriter {
    /**
     * The property input is written under the JSON key input, and withDefaultValues is
     * not used.
     */
    fun writeInput(writer: JsonWriter, value: GetCyoaStorylinesQuery, customScalarAdapters: CustomScalarAdapters, withDefaultValues: Boolean) {
        writer.name("input")
        LimitInputAdapter.obj().toJson(writer, customScalarAdapters, value.input)
    }

}
