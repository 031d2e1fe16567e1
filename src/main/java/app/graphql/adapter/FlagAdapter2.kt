package app.graphql.adapter

import app.graphql.adapter.NewTeacherDataFragment.Flag
import com.apollographql.apollo.api.json.JsonReader

object FlagAdapter2: U2.a_2<Flag> {
    override fun b(reader: JsonReader, customScalarAdapters: U2.p_2): Flag {
        var _typename: String? = null
        while(true){
            when(reader.i2(RESPONSE_NAMES)){
                // Only __typename is matched here; the flag's own fields are read after the
                // rewind.
                0 -> _typename = U2.b_2.a.b(reader, customScalarAdapters)
                else -> break
            }
        }
        // rewind and read the fragment's fields from the same object
        reader.n()
        // Reads after n(), so UserAssignedFlagAdapter sees the whole object from its start.
        val userAssignedFlag = UserAssignedFlagAdapter.b(reader, customScalarAdapters)
        return Flag(
            __typename = _typename ?: U2.f_2.a(reader, "__typename"),
            userAssignedFlag = userAssignedFlag
        )
    }

    override fun a(
        writer: Y2.d_2,
        customScalarAdapters: U2.p_2,
        value: Flag
    ) {
        // The flag's fields are written flat next to __typename, which mirrors how b reads them.
        writer.P0("__typename")
        U2.b_2.a.a(writer, customScalarAdapters, value.__typename)
        UserAssignedFlagAdapter.a(writer, customScalarAdapters, value.userAssignedFlag)
    }
    private val RESPONSE_NAMES = listOf("__typename")

}
