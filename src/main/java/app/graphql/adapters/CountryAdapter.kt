/*
 * Converts a country JSON object with three required string fields into
 * UserIndependentAppConfigQuery.Country, and converts it back. Reading collects `id`, `iso` and
 * `name` in whatever order they arrive, then throws if any of them is absent. Writing emits them
 * in the fixed order id, iso, name.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.quasadex.shared.UserIndependentAppConfigQuery

/** Adapter for a country with its required id, iso code and name. */
object CountryAdapter : Adapter<UserIndependentAppConfigQuery.Country> {
    /**
     * The positions 0, 1 and 2 in this list are the indices that selectName returns, and the when
     * branches below depend on this order.
     */
    private val RESPONSE_NAMES = listOf("id", "iso", "name") 
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: UserIndependentAppConfigQuery.Country) = writeValue(writer, customScalarAdapters, value)

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): UserIndependentAppConfigQuery.Country {
        var id: String? = null
        var iso: String? = null
        var name: String? = null
        while (true) {
            // Each match overwrites the earlier value, so a repeated key keeps its last value.
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> iso = StringAdapter.fromJson(reader, customScalarAdapters)
                2 -> name = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // The checks run in the order id, iso, name, so the first absent field is the one
        // reported. For {"iso":"X","name":"Y"} the error names id.
        if (id == null) missingField(reader, "id")
        if (iso == null) missingField(reader, "iso")
        if (name == null) missingField(reader, "name")
        return UserIndependentAppConfigQuery.Country(
            id = id,
            iso = iso,
            name = name,
        )
    }

    /**
     * Writes fields only. The caller opens and closes the object around them.
     */
    fun writeValue(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: UserIndependentAppConfigQuery.Country) {
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)
        writer.name("iso")
        StringAdapter.toJson(writer, customScalarAdapters, value.iso)
        writer.name("name")
        StringAdapter.toJson(writer, customScalarAdapters, value.name)
    }
}
