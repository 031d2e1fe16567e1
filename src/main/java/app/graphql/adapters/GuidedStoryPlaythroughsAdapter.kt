/*
 * Converts the Data of GetCyoaStorylinesQuery, whose single getGuidedStoryPlaythroughs field is a
 * required list. StoryNodeAdapter handles each element through obj(true). The buffering matters
 * because StoryNodeAdapter reads __typename, rewinds the reader, and then parses the same object
 * again with VariantAdapter.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.json.JsonReader
import com.quasadex.shared.GetCyoaStorylinesQuery
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj

/**
 * getGuidedStoryPlaythroughs field in GetCyoaStorylinesQuery
 */
object GuidedStoryPlaythroughsAdapter: Adapter<GetCyoaStorylinesQuery.Data> {
    private val RESPONSE_NAMES = listOf("getGuidedStoryPlaythroughs")

    /**
     * Adapter for [GetCyoaStorylinesQuery.Data]
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetCyoaStorylinesQuery.Data) {
        writeFields(writer, customScalarAdapters, value)
    }

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetCyoaStorylinesQuery.Data {
        var getGuidedStoryPlaythroughs: List<GetCyoaStorylinesQuery.GetGuidedStoryPlaythrough>? = null
        
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // Unlike the createChildProfile list, the elements are not wrapped in nullable(),
                // so the element type here is non-null.
                0 -> getGuidedStoryPlaythroughs = StoryNodeAdapter.obj(true).list().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // A missing getGuidedStoryPlaythroughs key fails the parse through missingField. An empty
        // array passes as an empty list.
        require(getGuidedStoryPlaythroughs != null) {
            missingField(reader, "getGuidedStoryPlaythroughs")
        }

        return GetCyoaStorylinesQuery.Data(
            getGuidedStoryPlaythroughs = getGuidedStoryPlaythroughs,
        )
    }

    fun writeFields(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetCyoaStorylinesQuery.Data) {
        writer.name("getGuidedStoryPlaythroughs")
        StoryNodeAdapter.obj(true).list().toJson(writer, customScalarAdapters, value.getGuidedStoryPlaythroughs)
    }
}
