/*
 * Converts the Data of CreateChildProfileMutation, whose createChildProfile field is a list that
 * may hold null entries. Each entry goes through ProfileNodeAdapter wrapped with obj(true).
 * obj(true) buffers the object so that ProfileNodeAdapter can read __typename, rewind, and read
 * the same fields again for its fragment.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.json.JsonReader
import com.quasadex.shared.CreateChildProfileMutation
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj

/**
 * createChildProfile field in CreateChildProfileMutation
 */
object CreateChildProfileAdapter: Adapter<CreateChildProfileMutation.Data> {
    private val RESPONSE_NAMES = listOf("createChildProfile")

    /**
     * Adapter for [CreateChildProfileMutation.CreateChildProfileData]
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: CreateChildProfileMutation.Data) {
        writeFields(writer, customScalarAdapters, value)
    }

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CreateChildProfileMutation.Data {
        var createChildProfile: List<CreateChildProfileMutation.CreateChildProfile?>? = null

        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // The chain applies from the inside out. list() walks the array, nullable() turns
                // a JSON null element into null, and obj(true) reads each non-null element as a
                // buffered object.
                0 -> createChildProfile = ProfileNodeAdapter.obj(true).nullable().list().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // The list itself must be present, even though its entries may be null. An empty array is
        // accepted.
        require(createChildProfile != null) {
            missingField(reader, "createChildProfile")
        }

        return CreateChildProfileMutation.Data(createChildProfile = createChildProfile)
    }

    fun writeFields(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: CreateChildProfileMutation.Data) {
        writer.name("createChildProfile")
        ProfileNodeAdapter.obj(true).nullable().list().toJson(writer, customScalarAdapters, value.createChildProfile)
    }
}
