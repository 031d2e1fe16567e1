/*
 * Parses and writes the data object of CreateCyoaStorylineMutation, which holds the single
 * required field createGuidedStoryPlaythrough, and hands that nested object to
 * PlaythroughWrapperAdapter in both directions.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.quasadex.shared.CreateCyoaStorylineMutation

object CreatePlaythroughMutationAdapter : Adapter<CreateCyoaStorylineMutation.Data> {
    private val RESPONSE_NAMES = listOf("createGuidedStoryPlaythrough")

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): CreateCyoaStorylineMutation.Data {
        var createGuidedStoryPlaythrough: CreateCyoaStorylineMutation.CreateGuidedStoryPlaythrough? = null
        while (true) {
                when (reader.selectName(RESPONSE_NAMES)) {
                    // obj(true) buffers the nested object so PlaythroughWrapperAdapter can rewind
                    // over it when it reads its fragment.
                    0 -> createGuidedStoryPlaythrough = PlaythroughWrapperAdapter.obj(true).fromJson(reader, customScalarAdapters)
                else -> break
                }

        }
        // missingField throws, so an absent or null createGuidedStoryPlaythrough ends parsing
        // here; its Nothing return type is what lets the constructor below take the value as
        // non-null.
        if (createGuidedStoryPlaythrough == null) {
 missingField(reader, "createGuidedStoryPlaythrough") }
        return CreateCyoaStorylineMutation.Data(
            createGuidedStoryPlaythrough = createGuidedStoryPlaythrough,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: CreateCyoaStorylineMutation.Data
    ) {
        write(writer, customScalarAdapters, value)
    }

    fun write(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: CreateCyoaStorylineMutation.Data
    ) {
        writer.name("createGuidedStoryPlaythrough")
        // Writing uses the same obj(true) wrapper as reading, so the nested value is emitted as a
        // JSON object under this key.
        PlaythroughWrapperAdapter.obj(true).toJson(writer, customScalarAdapters, value.createGuidedStoryPlaythrough)
    }
}
