/*
 * Converts the GamificationData1 object of UserAvatarInfoQuery, which carries __typename plus a
 * fragment that AvatarTokensAdapter reads from the same JSON object. fromJson scans for
 * __typename, rewinds, and lets AvatarTokensAdapter read the object from its start. toJson writes
 * __typename and then the fragment's fields alongside it.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import app.graphql.adapter.AvatarTokensAdapter
import com.quasadex.shared.UserAvatarInfoQuery.GamificationData1

object TypedFragmentAdapter2 : Adapter<GamificationData1> {
    private val RESPONSE_NAMES: List<String> = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GamificationData1 {
        var __typename: String? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        reader.rewind() // read the fragment fields from the start of the object

        val gamificationInfo = AvatarTokensAdapter.fromJson(reader, customScalarAdapters)

        // This check runs after the fragment read, so an error raised inside AvatarTokensAdapter
        // surfaces before a missing __typename is reported.
        if (__typename == null) {
            missingField(reader, "__typename")
        }
        return GamificationData1(
            __typename = __typename!!,
            gamificationInfo = gamificationInfo
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GamificationData1
    ) {
        writer.name("__typename")
        StringAdapter.toJson(writer = writer, customScalarAdapters = customScalarAdapters, value = value.__typename)
        // The fragment's fields are written into the same object as __typename, with no braces of
        // their own.
        AvatarTokensAdapter.toJson(writer, customScalarAdapters, value.gamificationInfo)
    }
}
