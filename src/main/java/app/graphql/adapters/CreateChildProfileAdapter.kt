package app.graphql.adapters

import app.graphql.ApolloAdapters as Adapters
import app.graphql.JsonWriting
import com.apollographql.apollo.api.json.JsonReader
import com.quasadex.shared.CreateChildProfileMutation

/**
 * createChildProfile field in CreateChildProfileMutation
 */
object CreateChildProfileAdapter: Adapter<CreateChildProfileMutation.CreateChildProfileData> {
    /**
     * The single key expected at this level maps to index 0 below.
     */
    private val RESPONSE_NAMES = listOf("createChildProfile")

    /**
     * Adapter for [CreateChildProfileMutation.CreateChildProfileData]
     */
    override fun writeValue(writer: JsonWriting.JsonWriter, customScalarAdapters: CustomScalarAdapters, value: CreateChildProfileMutation.CreateChildProfileData) {
        writeFields(writer, customScalarAdapters, value)
    }

    override fun readValue(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CreateChildProfileMutation.CreateChildProfileData {
        var createChildProfile: List<CreateChildProfileMutation.CreateChildProfileItem?>? = null

        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // The list itself must be present, but each element may be null, and
                // ProfileNodeAdapter reads the non-null ones.
                0 -> createChildProfile = Adapters.list(Adapters.nullable(Adapters.obj(ProfileNodeAdapter, true))).readValue(reader, customScalarAdapters)
                else -> break
            }
        }

        // An empty list passes this check; only a missing key fails, and entries that are null
        // stay as null.
        require(createChildProfile != null) {
            FieldErrors.missingField(reader, "createChildProfile")
        }

        return CreateChildProfileMutation.CreateChildProfileData(createChildProfile = createChildProfile)
    }

    /**
     * The writer keeps the same nullable-element list shape that readValue reads.
     */
    fun writeFields(writer: JsonWriting.JsonWriter, customScalarAdapters: CustomScalarAdapters, value: CreateChildProfileMutation.CreateChildProfileData) {
        writer.name("createChildProfile")
        Adapters.list(Adapters.nullable(Adapters.obj(ProfileNodeAdapter, true))).writeValue(writer, customScalarAdapters, value.createChildProfile)
    }
}
