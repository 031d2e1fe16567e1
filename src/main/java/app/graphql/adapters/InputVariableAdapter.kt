/*
 * Writes UpdateChildProfileMutation's input variable into whatever JSON object the writer has open
 * at the time of the call: the name "input" followed by the object that ProfileInputAdapter
 * serializes.
 */
package app.graphql.adapters

import app.adapters.ProfileInputAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.quasadex.shared.UpdateChildProfileMutation

object InputVariableAdapter {
    fun writeInput(writer: JsonWriter, value: UpdateChildProfileMutation, customScalarAdapters: CustomScalarAdapters, withDefaultValues: Boolean) {
        writer.name("input")
        ProfileInputAdapter.obj().toJson(
            writer,
            customScalarAdapters,
            value.input
        )
    }
}
