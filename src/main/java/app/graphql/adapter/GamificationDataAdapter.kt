package app.graphql.adapter

import app.graphql.adapter.NewTeacherDataFragment.GamificationData
import com.apollographql.apollo.api.json.JsonReader

object GamificationDataAdapter: U2.a_2<GamificationData> {
    override fun b(reader: JsonReader, customScalarAdapters: U2.p_2): GamificationData {
        var _typename: String? = null
        while(true){
            when(reader.i2(RESPONSE_NAMES)){
                0 -> _typename = U2.b_2.a.b(reader, customScalarAdapters)
                else -> break
            }
        }
        // rewind and read the fragment's fields from the same object
        reader.n()
        // The avatar token fields come from the same object after the rewind; the value is stored
        // as gamificationInfo.
        val avatarToken = AvatarTokensAdapter.b(reader, customScalarAdapters)
        return GamificationData(
            __typename = _typename ?: U2.f_2.a(reader, "__typename"),
            gamificationInfo = avatarToken
        )
    }

    override fun a(writer: Y2.d_2, customScalarAdapters: U2.p_2, value: GamificationData) {
        writer.P0("__typename")
        U2.b_2.a.a(writer, customScalarAdapters, value.__typename)
        // Writes the token's fields into the same object after __typename.
        AvatarTokensAdapter.a(writer, customScalarAdapters, value.gamificationInfo)
    }
    private val RESPONSE_NAMES = listOf("__typename")
}
