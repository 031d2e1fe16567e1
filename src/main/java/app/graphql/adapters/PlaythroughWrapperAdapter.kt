/*
 * Reads and writes the createGuidedStoryPlaythrough object. A first scan takes __typename, then
 * the reader rewinds and VariantAdapter parses the same object as the playthrough fragment, and
 * both go into CreateGuidedStoryPlaythrough. The fragment is read with no type check. The rewind
 * requires a buffered reader, which CreatePlaythroughMutationAdapter supplies through obj(true).
 */
package app.graphql.adapters

import app.graphql.adapter.VariantAdapter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.quasadex.shared.CreateCyoaStorylineMutation

object PlaythroughWrapperAdapter : Adapter<CreateCyoaStorylineMutation.CreateGuidedStoryPlaythrough> {
    private val RESPONSE_NAMES = listOf("__typename")

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): CreateCyoaStorylineMutation.CreateGuidedStoryPlaythrough {
        var __typename: String? = null
        while (true) {
                when (reader.selectName(RESPONSE_NAMES)) {
                    0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
                }

        }
        // The fragment's fields sit in the same object, so it is read again from the start
        reader.rewind()
        val playthroughFragment = VariantAdapter.fromJson(reader, customScalarAdapters)
        // This check runs after the fragment has been read, so the fragment adapter has already
        // consumed the object by the time a missing __typename is reported through missingField.
        if (__typename == null) {
 missingField(reader, "__typename") }
        return CreateCyoaStorylineMutation.CreateGuidedStoryPlaythrough(
                __typename = __typename,
                guidedStoryPlaythroughFragment = playthroughFragment
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: CreateCyoaStorylineMutation.CreateGuidedStoryPlaythrough
    ) {
        write(writer, customScalarAdapters, value)
    }

    fun write(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: CreateCyoaStorylineMutation.CreateGuidedStoryPlaythrough
    ) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        // No name is written before the fragment, so its output lands directly in the current
        // object after __typename.
        VariantAdapter.toJson(writer, customScalarAdapters, value.guidedStoryPlaythroughFragment)
    }
}
