/*
 * Handles the DeleteChildProfile object of DeleteChildProfileMutation, made of a __typename string
 * and a fragment parsed by PersonAdapter into childFragment. fromJson reads the object twice:
 * first for __typename, then, after the rewind, for PersonAdapter's fields. That second pass only
 * works on a reader able to replay the object. write emits __typename, then lets PersonAdapter add
 * its fields to the same object.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.json.JsonReader
import app.graphql.adapter.PersonAdapter
import com.quasadex.shared.DeleteChildProfileMutation
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object TypenameOptionalAdapter : Adapter<DeleteChildProfileMutation.DeleteChildProfile> {
    private val RESPONSE_NAMES = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): DeleteChildProfileMutation.DeleteChildProfile {
        var __typename: String? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // The fragment adapter reads the same object again
        reader.rewind()

        val childFragment = PersonAdapter.fromJson(reader, customScalarAdapters)

        // Checked after PersonAdapter has run, so a failure in the fragment surfaces first.
        if (__typename == null) missingField(reader, "__typename")

        return DeleteChildProfileMutation.DeleteChildProfile(
            __typename = __typename,
            childFragment = childFragment
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: DeleteChildProfileMutation.DeleteChildProfile) {
        write(writer, customScalarAdapters, value)
    }

    fun write(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: DeleteChildProfileMutation.DeleteChildProfile) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

        // The fragment's fields are appended flat into the current object, with no key of their
        // own.
        PersonAdapter.toJson(writer, customScalarAdapters, value.childFragment)
    }
}
