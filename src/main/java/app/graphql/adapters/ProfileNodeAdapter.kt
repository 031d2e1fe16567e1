/*
 * Reads and writes one createChildProfile entry as its __typename plus a fragment that
 * PersonAdapter parses from the same JSON object. Reading makes two passes: the first collects
 * __typename, and the second, after rewind, lets PersonAdapter read the fragment's fields. This
 * needs a rewindable reader, which CreateChildProfileAdapter provides through obj(true). Writing
 * emits __typename and then lets PersonAdapter add its fields into the same object rather than a
 * nested one.
 */
package app.graphql.adapters

import app.graphql.adapter.PersonAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.quasadex.shared.CreateChildProfileMutation
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

/**
 * ProfileNode in CreateChildProfileMutation
 */
object ProfileNodeAdapter: Adapter<CreateChildProfileMutation.CreateChildProfile> {
    private val RESPONSE_NAMES = listOf("__typename")

    /**
     * Adapter for [CreateChildProfileMutation.CreateChildProfile]
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: CreateChildProfileMutation.CreateChildProfile) {
        writeFields(writer, customScalarAdapters, value)
    }

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CreateChildProfileMutation.CreateChildProfile {
        var typename: String? = null

        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // rewind moves the reader back to the start of this object, so PersonAdapter sees every
        // field, including any the loop above already passed. Without it, the fragment would start
        // reading from wherever the loop stopped.
        reader.rewind()
        val childFragment = PersonAdapter.fromJson(reader, customScalarAdapters)

        // __typename is checked only after the fragment has been parsed. A missing typename still
        // fails the whole entry.
        require(typename != null) {
            missingField(reader, "__typename")
        }

        return CreateChildProfileMutation.CreateChildProfile(
            typename,
            childFragment
        )
    }

    fun writeFields(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: CreateChildProfileMutation.CreateChildProfile) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

        // Write child fields
        PersonAdapter.toJson(writer, customScalarAdapters, value.childFragment)
    }
}
