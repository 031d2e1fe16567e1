/*
 * Builds NewTeacherDataFragment.GamificationData from a JSON object by reading __typename,
 * rewinding, and handing the whole object to AvatarTokensAdapter, whose result is stored as
 * gamificationInfo. toJson writes the same two parts into one object, with __typename first.
 */
package app.graphql.adapter

import app.graphql.adapter.NewTeacherDataFragment.GamificationData
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object GamificationDataAdapter: Adapter<GamificationData> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GamificationData {
        var _typename: String? = null
        while(true){
            when(reader.selectName(RESPONSE_NAMES)){
                0 -> _typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // rewind and read the fragment's fields from the same object
        reader.rewind()
        // AvatarTokensAdapter must run after the rewind. A missing __typename is reported only
        // after it has parsed, when missingField throws below.
        val avatarToken = AvatarTokensAdapter.fromJson(reader, customScalarAdapters)
        return GamificationData(
            __typename = _typename ?: missingField(reader, "__typename"),
            gamificationInfo = avatarToken
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GamificationData) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        // The fields come from value.gamificationInfo, the property that AvatarTokensAdapter's
        // result was stored in.
        AvatarTokensAdapter.toJson(writer, customScalarAdapters, value.gamificationInfo)
    }
    private val RESPONSE_NAMES = listOf("__typename")
}
