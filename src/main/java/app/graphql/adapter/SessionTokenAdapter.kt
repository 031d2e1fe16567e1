package app.graphql.adapter

import com.apollographql.apollo.api.json.JsonReader

/**
 * Maps the id, token, provider, role and __typename fields onto UserCommonFragment.
 */
object SessionTokenAdapter : U2.a_2<UserCommonFragment> {
    private val RESPONSE_NAMES = listOf("id", "token", "provider", "role", "__typename")

    @Suppress("NAME_SHADOWING")
    override fun b(reader: JsonReader, customScalarAdapters: U2.p_2): UserCommonFragment {
        var id: String? = null
        var token: String? = null
        var provider: String? = null
        var role: String? = null
        var typename: String? = null

        while (true) {
            when (reader.i2(RESPONSE_NAMES)) {
                0 -> id = U2.b_2.a.b(reader, customScalarAdapters)
                1 -> token = U2.b_2.a.b(reader, customScalarAdapters)
                2 -> provider = U2.b_2.a.b(reader, customScalarAdapters)
                // role is the only field read with the nullable adapter, and it has no presence
                // check below, so it may be absent or null.
                3 -> role = U2.b_2.i.b(reader, customScalarAdapters)
                4 -> typename = U2.b_2.a.b(reader, customScalarAdapters)
                else -> break
            }
        }
        // id, token, provider and __typename are required; if any is missing U2.f_2.a is called
        // with that field name, and the checks run in this order, so the first missing name is the
        // one reported.
        if (id == null) {
            U2.f_2.a(reader, "id")
        }
        if (token == null) {
            U2.f_2.a(reader, "token")
        }
        if (provider == null) {
            U2.f_2.a(reader, "provider")
        }
        if (typename == null) {
            U2.f_2.a(reader, "__typename")
        }
        return UserCommonFragment(
            id = id,
            token = token,
            provider = provider,
            role = role,
            typename = typename
        )
    }

    override fun a(writer: Y2.d_2, customScalarAdapters: U2.p_2, value: UserCommonFragment) {
        writer.P0("id")
        U2.b_2.a.a(writer, customScalarAdapters, value.id)
        writer.P0("token")
        U2.b_2.a.a(writer, customScalarAdapters, value.token)
        writer.P0("provider")
        U2.b_2.a.a(writer, customScalarAdapters, value.provider)
        // role is always written, even when null, so a write followed by a read keeps the same set
        // of keys.
        writer.P0("role")
        U2.b_2.i.a(writer, customScalarAdapters, value.role)
        writer.P0("__typename")
        U2.b_2.a.a(writer, customScalarAdapters, value.typename)
    }
}
