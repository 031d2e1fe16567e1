/*
 * Writes the single `input` variable of UserDependentAppConfigQuery, which is always emitted as a
 * JSON object encoded by DeviceCountryInputAdapter.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import app.adapters.DeviceCountryInputAdapter
import com.quasadex.shared.UserDependentAppConfigQuery

/** Wires DeviceCountryInputAdapter for UserDependentAppConfigQuery's `input` variable. */
object WebToolsVariablesAdapter {
    fun writeVariables(writer: JsonWriter, value: UserDependentAppConfigQuery, customScalarAdapters: CustomScalarAdapters, withDefaults: Boolean) {
        writer.name("input")
        // obj() opens and closes the object around the fields that DeviceCountryInputAdapter
        // writes.
        DeviceCountryInputAdapter.obj().toJson(writer, customScalarAdapters, value.input)
    }
}
