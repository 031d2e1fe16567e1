/*
 * Maps the data of SendCyoaStorylineChoiceMutation, a single required boolean, to and from JSON.
 * Reading loops over the object's names and keeps the value of `continueGuidedStoryPlaythrough`,
 * then throws if the key never appeared. Writing emits that one field.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.BooleanAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.quasadex.shared.SendCyoaStorylineChoiceMutation

/** Adapter for SendCyoaStorylineChoiceMutation's data: the required `continueGuidedStoryPlaythrough` boolean. */
object ContinueGuidedStoryPlaythroughAdapter : Adapter<SendCyoaStorylineChoiceMutation.Data> {
    private val RESPONSE_NAMES = listOf("continueGuidedStoryPlaythrough")

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: SendCyoaStorylineChoiceMutation.Data) {
        writeValue(writer, customScalarAdapters, value)
    }

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SendCyoaStorylineChoiceMutation.Data {
        var continueGuidedStoryPlaythrough: Boolean? = null
        // Each match overwrites the held value, so with a repeated key the last one wins. The loop
        // stops as soon as selectName returns anything other than 0.
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> continueGuidedStoryPlaythrough = BooleanAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // missingField does not return, so the compiler treats the value as non-null on the next
        // line.
        if (continueGuidedStoryPlaythrough == null) missingField(reader, "continueGuidedStoryPlaythrough")
        return SendCyoaStorylineChoiceMutation.Data(continueGuidedStoryPlaythrough)
    }

    /**
     * Writes only the field. The caller opens and closes the surrounding JSON object.
     */
    fun writeValue(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: SendCyoaStorylineChoiceMutation.Data) {
        writer.name("continueGuidedStoryPlaythrough")
        BooleanAdapter.toJson(writer, customScalarAdapters, value.continueGuidedStoryPlaythrough)
    }
}
