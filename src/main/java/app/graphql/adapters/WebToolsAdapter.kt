/*
 * Maps the app config's `webTools` field, an optional list of WebDestination values, to and from
 * JSON. It is the only field this adapter reads or writes.
 */
package app.graphql.adapters

import com.quasadex.shared.type.WebDestination
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.nullable
import app.adapters.WebDestinationAdapter
import com.quasadex.shared.UserDependentAppConfigQuery

/** Adapter for the app config's optional `webTools` list. */
object WebToolsAdapter : Adapter<UserDependentAppConfigQuery.GetAuthAppConfig> {
    private val RESPONSE_NAMES = listOf("webTools")

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: UserDependentAppConfigQuery.GetAuthAppConfig) = writeValue(writer, customScalarAdapters, value)

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): UserDependentAppConfigQuery.GetAuthAppConfig {
        // Stays null when the key is missing or when its value is JSON null.
        var webTools: List<WebDestination>? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // list() reads each array element with WebDestinationAdapter, and nullable() lets
                // a JSON null stand in for the whole array.
                0 -> webTools = WebDestinationAdapter.list().nullable().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        return UserDependentAppConfigQuery.GetAuthAppConfig(webTools)
    }

    fun writeValue(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: UserDependentAppConfigQuery.GetAuthAppConfig) {
        // The key is always written, and a null list becomes JSON null.
        writer.name("webTools")
        WebDestinationAdapter.list().nullable().toJson(writer, customScalarAdapters, value.webTools)
    }
}
