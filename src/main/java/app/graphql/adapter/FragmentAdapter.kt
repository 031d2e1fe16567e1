/*
 * Builds NewStudentDataFragment.GamificationData from one JSON object in two passes. The first
 * pass pulls out __typename. The second rewinds and hands the whole object to AvatarTokensAdapter
 * for the nested data. toJson mirrors this: it writes __typename, then lets AvatarTokensAdapter
 * append its members into the same open object.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object FragmentAdapter : Adapter<NewStudentDataFragment.GamificationData> {
    private val RESPONSE_NAMES = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): NewStudentDataFragment.GamificationData {
        var _typename: String? = null
        // rewind needs a reader that can replay the object. AccountAdapter supplies one by calling
        // this adapter through obj(true).
        while (reader.selectName(RESPONSE_NAMES) == 0) {
            _typename = StringAdapter.fromJson(reader, customScalarAdapters)
        }
        // Read the same object again for the fragment's own fields
        reader.rewind()
        val gamificationInfo = AvatarTokensAdapter.fromJson(reader, customScalarAdapters)
        return NewStudentDataFragment.GamificationData(
                _typename ?: missingField(reader, "__typename"), gamificationInfo
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: NewStudentDataFragment.GamificationData) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        AvatarTokensAdapter.toJson(writer, customScalarAdapters, value.gamificationInfo)
    }
}
