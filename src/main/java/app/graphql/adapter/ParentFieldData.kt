/*
 * Converts ParentFieldValue to and from a JSON object with id, role and __typename, all required.
 * Keys are matched by their position in RESPONSE_NAMES, and values are decoded by StringAdapter or
 * RoleTypeAdapter. toJson writes the three keys in list order.
 */
package app.graphql.adapter

import app.adapters.RoleTypeAdapter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.quasadex.shared.type.RoleType

object ParentFieldData : Adapter<ParentFieldValue> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ParentFieldValue {
        var id: String? = null
        var role: RoleType? = null
        var __typename: String? = null
        while (true) {
            
            // Keys may arrive in any order: "role" yields 1 and "id" yields 0, whichever comes
            // first.
            when(reader.selectName(RESPONSE_NAMES)) {
                0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> role = RoleTypeAdapter.fromJson(reader, customScalarAdapters)
                2 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // The required keys are checked in turn. missingField throws, so if id is absent parsing
        // stops there and role and __typename are not checked.
        if (id == null) {
            missingField(reader, "id")
        }
        if (role == null) {
            missingField(reader, "role")
        }
        if (__typename == null) {
            missingField(reader, "__typename")
        }
        return ParentFieldValue(
            id = id,
            role = role,
            __typename = __typename
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ParentFieldValue) {
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)
        writer.name("role")
        RoleTypeAdapter.toJson(writer, customScalarAdapters, value.role)
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    }

    /**
     * The order here must match the when branches above.
     */
    private val RESPONSE_NAMES: List<String> = listOf("id", "role", "__typename")
}
