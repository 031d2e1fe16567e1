package app.graphql.adapters

import app.adapters.LimitInputAdapter
import app.graphql.ApolloAdapters as Adapters
import app.graphql.JsonWriting
import com.quasadex.shared.GetCyoaStorylinesQuery

object StoryInputWriter {
    /**
     * The property playthroughsInput is written under the JSON key input, and withDefaultValues is
     * not used.
     */
    fun writeInput(writer: JsonWriting.JsonWriter, value: GetCyoaStorylinesQuery, customScalarAdapters: CustomScalarAdapters, withDefaultValues: Boolean) {
        writer.name("input")
        Adapters.obj(LimitInputAdapter).writeValue(writer, customScalarAdapters, value.playthroughsInput)
    }

}
