/*
 * Converts a user record between JSON and UserCommonFragment in one pass over five keys. id,
 * token, provider and __typename are required and read with StringAdapter, while role alone is
 * nullable. Required fields are checked after the loop, so the order of keys in the response does
 * not matter.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object UserCommonFragmentAdapter : Adapter<UserCommonFragment> {
    /**
     * Branch numbers in fromJson follow this list: 0 is id, 1 token, 2 provider, 3 role and 4
     * __typename.
     */
    private val RESPONSE_NAMES = listOf("id", "token", "provider", "role", "__typename")

    @Suppress("NAME_SHADOWING")
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): UserCommonFragment {
        var id: String? = null
        var token: String? = null
        var provider: String? = null
        var role: String? = null
        var typename: String? = null

        // Keys may arrive in any order, and a repeated key keeps its last value. For example, id
        // "a" followed by id "b" leaves id as "b".
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> token = StringAdapter.fromJson(reader, customScalarAdapters)
                2 -> provider = StringAdapter.fromJson(reader, customScalarAdapters)
                // NullableStringAdapter lets role be JSON null or absent. The other keys are read
                // with StringAdapter, which expects a string value.
                3 -> role = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                4 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // Checks run in the order id, token, provider, __typename, and missingField throws, so
        // only the first missing field is reported. For example, a response lacking both token and
        // provider names token.
        if (id == null) {
            missingField(reader, "id")
        }
        if (token == null) {
            missingField(reader, "token")
        }
        if (provider == null) {
            missingField(reader, "provider")
        }
        if (typename == null) {
            missingField(reader, "__typename")
        }
        return UserCommonFragment(
            id = id,
            token = token,
            provider = provider,
            role = role,
            __typename = typename
        )
    }

    /**
     * Writes all five keys in list order, with role written as JSON null when it is null.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: UserCommonFragment) {
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)
        writer.name("token")
        StringAdapter.toJson(writer, customScalarAdapters, value.token)
        writer.name("provider")
        StringAdapter.toJson(writer, customScalarAdapters, value.provider)
        writer.name("role")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.role)
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    }
}
