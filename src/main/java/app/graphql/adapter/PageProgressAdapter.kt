/*
 * Maps the currentPage and percentageComplete integers of BookCompleteData.ReadingData1 to and
 * from a JSON object, and both fields are required.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object PageProgressAdapter : Adapter<BookCompleteData.ReadingData1> {
    private val fieldNames = listOf(
        "currentPage",
        "percentageComplete"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): BookCompleteData.ReadingData1 {
        var currentPage: Int? = null
        var percentageComplete: Int? = null
        // selectName returns each name's index in fieldNames, so the input order does not matter.
        // The loop ends on any result outside the list, and a repeated name overwrites its earlier
        // value.
        loop@ while (true) {
            when (reader.selectName(fieldNames)) {
                0 -> currentPage = IntAdapter.fromJson(reader, customScalarAdapters)
                1 -> percentageComplete = IntAdapter.fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }
        // Each null check aborts through missingField. For example, {"currentPage": 12} fails on
        // percentageComplete, while {"percentageComplete": 40, "currentPage": 12} yields
        // ReadingData1(12, 40).
        if (currentPage == null) missingField(reader, "currentPage")
        if (percentageComplete == null) missingField(reader, "percentageComplete")
        return BookCompleteData.ReadingData1(currentPage, percentageComplete)
    }

    /**
     * Names are written in a fixed order into an object that the caller has already opened.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: BookCompleteData.ReadingData1) {
        writer.name("currentPage")
        IntAdapter.toJson(writer, customScalarAdapters, value.currentPage)
        writer.name("percentageComplete")
        IntAdapter.toJson(writer, customScalarAdapters, value.percentageComplete)
    }
}
