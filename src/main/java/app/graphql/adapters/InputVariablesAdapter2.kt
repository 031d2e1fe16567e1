/*
 * Writes the variables of UserIndependentAppConfigQuery as a single "input" entry whose object
 * body comes from DeviceCountryInputAdapter.
 */
package app.graphql.adapters

import app.adapters.DeviceCountryInputAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.quasadex.shared.UserIndependentAppConfigQuery

object InputVariablesAdapter2 {
    fun writeVariables(
        writer: JsonWriter,
        value: UserIndependentAppConfigQuery,
        customScalarAdapters: CustomScalarAdapters,
        withDefaultValues: Boolean
    ) {
        // Only the name is written here; the caller must already have opened the enclosing
        // variables object.
        writer.name("input")
        DeviceCountryInputAdapter.obj().toJson(writer, customScalarAdapters, value.input)
    }
}
