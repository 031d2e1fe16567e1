/*
 * Writes the "input" variable of the Android subscription update mutation, encoding value.input as
 * a JSON object with SignedDataInputAdapter.
 */
package app.graphql.adapters

import app.adapters.SignedDataInputAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.quasadex.shared.UpdateAndroidSubscriptionMutation

object InputVariablesAdapter3 {
    /**
     * Variable "input"
     */
    fun writeVariables(
        writer: JsonWriter,
        value: UpdateAndroidSubscriptionMutation,
        customScalarAdapters: CustomScalarAdapters,
        withDefaults: kotlin.Boolean
    ) {
        // The variable is not Optional, so it is written on every call.
        writer.name("input")
        SignedDataInputAdapter.obj().toJson(writer, customScalarAdapters,
            value.input)
    }
}
