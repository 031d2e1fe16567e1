/*
 * Writes the input property of a CreateChildProfileMutation under the JSON key input. It
 * serialises the value with ChildProfileInputAdapter wrapped by obj(), so it appears as a nested
 * object.
 */
package app.graphql.adapters

import app.adapters.ChildProfileInputAdapter
import com.quasadex.shared.CreateChildProfileMutation
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj

object ProfileInputWriter {
    fun writeInput(writer: JsonWriter, value: CreateChildProfileMutation, customScalarAdapters: CustomScalarAdapters, withDefaultValues: Boolean) {
        writer.name("input")
        ChildProfileInputAdapter.obj().toJson(writer, customScalarAdapters, value.input)
    }

}
