package app.graphql.adapters

import app.adapters.ChildProfileInputAdapter
import app.graphql.ApolloAdapters as Adapters
import app.graphql.JsonWriting
import com.quasadex.shared.CreateChildProfileMutation

object ProfileInputWriter {
    /**
     * withDefaultValues has no effect here, and value.input is always written under the key input.
     */
    fun writeInput(writer: JsonWriting.JsonWriter, value: CreateChildProfileMutation, customScalarAdapters: CustomScalarAdapters, withDefaultValues: Boolean) {
        writer.name("input")
        Adapters.obj(ChildProfileInputAdapter).writeValue(writer, customScalarAdapters, value.input)
    }

}
