package app.graphql.adapter

import com.apollographql.apollo.api.json.JsonReader

/**
 * Flag combines __typename with the userAssignedFlag fragment from the same object.
 */
object FlagAdapter : U2.a_2<NewStudentDataFragment.Flag> {
    private val RESPONSE_NAMES = listOf("__typename")

    @Suppress("NAME_SHADOWING")
    override fun b(reader: JsonReader, customScalarAdapters: U2.p_2): NewStudentDataFragment.Flag {
        var typename: String? = null

        while (true) {
            when (reader.i2(RESPONSE_NAMES)) {
                0 -> typename = U2.b_2.a.b(reader, customScalarAdapters)
                else -> break
            }
        }

        // The fragment fields are read from the same object.
        reader.n()
        val userAssignedFlag = UserAssignedFlagAdapter.b(reader, customScalarAdapters)
        // __typename is required; the check comes after the fragment, so fragment errors surface
        // first.
        if (typename == null) {
            U2.f_2.a(reader, "__typename")
        }
        return NewStudentDataFragment.Flag(
            __typename = typename, userAssignedFlag = userAssignedFlag
        )
    }

    override fun a(writer: Y2.d_2, customScalarAdapters: U2.p_2, value: NewStudentDataFragment.Flag) {
        writer.P0("__typename")
        U2.b_2.a.a(writer, customScalarAdapters, value.__typename)
        UserAssignedFlagAdapter.a(writer, customScalarAdapters, value.userAssignedFlag)
    }
}
