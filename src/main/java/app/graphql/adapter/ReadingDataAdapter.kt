/*
 * Maps an object with two integer fields to ReadingData and back; parsing throws instead of
 * returning a partial value when either field is absent.
 */
package app.graphql.adapter

import app.graphql.adapter.AssignedBookData.ReadingData
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object ReadingDataAdapter : Adapter<ReadingData> {

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ReadingData {
        var currentPage: Int? = null
        var percentageComplete: Int? = null
        // Reads fields in any order until selectName gives an index outside the two names; a
        // repeated key overwrites the earlier value.
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> currentPage = IntAdapter.fromJson(reader, customScalarAdapters)
                1 -> percentageComplete = IntAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // missingField throws, so both values are non-null past here; for example {"currentPage":
        // 12, "percentageComplete": 40} yields ReadingData(12, 40).
        if (currentPage == null) missingField(reader, "currentPage")
        if (percentageComplete == null) missingField(reader, "percentageComplete")
        return ReadingData(
            currentPage,
            percentageComplete
        )
    }

    /**
     * No beginObject or endObject is written here, so the writer must already be inside an object.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ReadingData) {
        writer.name("currentPage")
        IntAdapter.toJson(writer, customScalarAdapters, value.currentPage)

        writer.name("percentageComplete")
        IntAdapter.toJson(writer, customScalarAdapters, value.percentageComplete)
    }

    private val RESPONSE_NAMES = listOf("currentPage", "percentageComplete")
}
