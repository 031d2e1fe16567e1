/*
 * Maps the data of GetCyoaStorylineQuery, a single required `getGuidedStoryPlaythrough` object, to
 * and from JSON. The nested object is handed to ResultTypenameAdapter in both directions.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.quasadex.shared.GetCyoaStorylineQuery

/**
 * Adapter for GetCyoaStorylineQuery's data: the required `getGuidedStoryPlaythrough`
 * object, read through a buffered object adapter.
 */
object GuidedStoryPlaythroughAdapter : Adapter<GetCyoaStorylineQuery.Data> {
    private val RESPONSE_NAMES = listOf("getGuidedStoryPlaythrough")

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetCyoaStorylineQuery.Data) {
        writeValue(writer, customScalarAdapters, value)
    }

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetCyoaStorylineQuery.Data {
        var getGuidedStoryPlaythrough: GetCyoaStorylineQuery.GetGuidedStoryPlaythrough? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // obj(true) buffers the nested object before reading it. That buffering is what
                // lets ResultTypenameAdapter call rewind and read `__typename` and then the
                // fragment from the same fields.
                0 -> getGuidedStoryPlaythrough = ResultTypenameAdapter.obj(true).fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // Throws when the key never appears. missingField does not return, so the value is
        // non-null afterwards.
        if (getGuidedStoryPlaythrough == null) missingField(reader, "getGuidedStoryPlaythrough")
        return GetCyoaStorylineQuery.Data(getGuidedStoryPlaythrough)
    }

    fun writeValue(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetCyoaStorylineQuery.Data) {
        writer.name("getGuidedStoryPlaythrough")
        // On write, obj(true) also wraps the nested fields in their own JSON object.
        ResultTypenameAdapter.obj(true).toJson(writer, customScalarAdapters, value.getGuidedStoryPlaythrough)
    }
}
