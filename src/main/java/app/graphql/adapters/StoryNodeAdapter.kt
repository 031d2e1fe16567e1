/*
 * Reads and writes one guided story playthrough as its __typename plus a fragment parsed by
 * VariantAdapter from the same JSON object. fromJson reads __typename, rewinds, and lets
 * VariantAdapter read the object again from the start. This relies on the buffered reader that
 * GuidedStoryPlaythroughsAdapter supplies through obj(true). writeFields emits __typename and then
 * the fragment's fields into the same object.
 */
package app.graphql.adapters

import app.graphql.adapter.VariantAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.quasadex.shared.GetCyoaStorylinesQuery.GetGuidedStoryPlaythrough
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

/**
 * StoryNode in GetCyoaStorylinesQuery.GetGuidedStoryPlaythrough
 */
object StoryNodeAdapter: Adapter<GetGuidedStoryPlaythrough> {
    private val RESPONSE_NAMES = listOf("__typename")

    /**
     * Adapter for [GetGuidedStoryPlaythrough]
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetGuidedStoryPlaythrough) {
        writeFields(writer, customScalarAdapters, value)
    }

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetGuidedStoryPlaythrough {
        var typename: String? = null

        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // Without this rewind, VariantAdapter would begin where the typename loop stopped and
        // could miss fields that came before that point.
        reader.rewind()
        val playthroughFragment = VariantAdapter.fromJson(reader, customScalarAdapters)

        // __typename is required but checked only after the fragment is parsed. A missing one
        // fails the parse through missingField.
        require(typename != null) {
            missingField(reader, "__typename")
        }

        return GetGuidedStoryPlaythrough(
            typename,
            playthroughFragment
        )
    }

    fun writeFields(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetGuidedStoryPlaythrough) {
        // The read side passes the fragment positionally as playthroughFragment, and the write
        // side takes it back from guidedStoryPlaythroughFragment, placing its fields at the same
        // level as __typename.
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

        // Write fields of VariantAdapter
        VariantAdapter.toJson(writer, customScalarAdapters, value.guidedStoryPlaythroughFragment)
    }
}
