/*
 * Reads and writes the guided story playthrough object, which carries `__typename` plus the fields
 * of one fragment read by VariantAdapter. Reading makes two passes over the same object: one to
 * pick up `__typename`, and, after a rewind, one in which VariantAdapter goes over every field.
 * The reader must therefore support rewind, which GuidedStoryPlaythroughAdapter provides through
 * obj(true).
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import app.graphql.adapter.VariantAdapter
import com.quasadex.shared.GetCyoaStorylineQuery

/** Reads the playthrough's `__typename`, then rewinds and reads the playthrough fragment from the same object. */
object ResultTypenameAdapter : Adapter<GetCyoaStorylineQuery.GetGuidedStoryPlaythrough> {
    private val RESPONSE_NAMES = listOf("__typename")

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetCyoaStorylineQuery.GetGuidedStoryPlaythrough) = writeValue(writer, customScalarAdapters, value)

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetCyoaStorylineQuery.GetGuidedStoryPlaythrough {
        var typename: String? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // rewind returns to the start of the object so that VariantAdapter sees all fields,
        // including the ones the first loop skipped.
        reader.rewind()
        val playthroughFragment = VariantAdapter.fromJson(reader, customScalarAdapters)

        // This check comes after the fragment read, so a missing `__typename` is reported only
        // once VariantAdapter has finished.
        if (typename == null) missingField(reader, "__typename")

        return GetCyoaStorylineQuery.GetGuidedStoryPlaythrough(
            __typename = typename,
            guidedStoryPlaythroughFragment = playthroughFragment,
        )
    }

    /**
     * The fragment's fields follow `__typename` in the same JSON object, which the caller opens
     * and closes.
     */
    fun writeValue(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetCyoaStorylineQuery.GetGuidedStoryPlaythrough) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        VariantAdapter.toJson(writer, customScalarAdapters, value.guidedStoryPlaythroughFragment)
    }
}
