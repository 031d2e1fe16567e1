/*
 * Reads and writes UpdateChildProfileMutation.UpdateChildProfile, an object carrying __typename
 * plus the fields of one fragment handled by PersonAdapter. fromJson collects __typename, rewinds,
 * and lets PersonAdapter parse the whole object, so the reader it receives must be rewindable.
 * toJson writes __typename and then the fragment's fields into the same object.
 */
package app.graphql.adapters

import app.graphql.adapter.PersonAdapter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.quasadex.shared.UpdateChildProfileMutation

object TypedObjectAdapter : Adapter<UpdateChildProfileMutation.UpdateChildProfile> {
    private val RESPONSE_NAMES = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): UpdateChildProfileMutation.UpdateChildProfile {
        var typename: String? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // Unlike the auth-data adapters, this fragment is parsed every time, with no type test on
        // __typename.
        reader.rewind()
        val childFragment = PersonAdapter.fromJson(reader, customScalarAdapters)
        // This check runs after PersonAdapter has consumed the object, so an error raised inside
        // PersonAdapter surfaces before a missing __typename would.
        if (typename == null) {
            missingField(reader, "__typename")
        }
        return UpdateChildProfileMutation.UpdateChildProfile(
            typename,
            childFragment
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: UpdateChildProfileMutation.UpdateChildProfile) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        PersonAdapter.toJson(writer, customScalarAdapters, value.childFragment)
    }
}
