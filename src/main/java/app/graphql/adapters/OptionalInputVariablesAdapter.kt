/*
 * Writes the optional "input" variable of the K12Net sign-in mutation only when the caller set it,
 * encoding it through CodeOriginInputAdapter.
 */
package app.graphql.adapters

import app.adapters.CodeOriginInputAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.present
import com.quasadex.shared.K12NetSignInMutation

object OptionalInputVariablesAdapter {
    /**
     * Variable "input"
     */
    fun writeVariables(
        writer: JsonWriter,
        value: K12NetSignInMutation,
        customScalarAdapters: CustomScalarAdapters,
        withDefaults: kotlin.Boolean
    ) {
        // Optional.Absent writes nothing, so the key is left out entirely. Optional.Present(null)
        // still writes "input": null because of nullable().
        if (value.input is Optional.Present) {
            writer.name("input")
            // present() unwraps the Present value before nullable() and obj() encode it.
            CodeOriginInputAdapter.obj().nullable().present().toJson(writer,
                customScalarAdapters, value.input)
        }
    }
}
