/*
 * Serializes BookCompleteData.ReadingData2, which is built from the same two required integers,
 * currentPage and percentageComplete, with the same selectName loop and null checks used for
 * ReadingData1.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object PageProgressSnapshotAdapter : Adapter<BookCompleteData.ReadingData2> {
    private val fieldNames = listOf(
        "currentPage",
        "percentageComplete"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): BookCompleteData.ReadingData2 {
        var currentPage: Int? = null
        var percentageComplete: Int? = null
        // Names may arrive in any order, and a duplicate name keeps its last value. No range is
        // enforced, so a negative page or a percentage above 100 passes through unchanged.
        loop@ while (true) {
            when (reader.selectName(fieldNames)) {
                0 -> currentPage = IntAdapter.fromJson(reader, customScalarAdapters)
                1 -> percentageComplete = IntAdapter.fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }
        // A missing field throws through missingField. For example, {"percentageComplete": 75}
        // fails on currentPage, while both fields present, such as 3 and 75, give ReadingData2(3,
        // 75).
        if (currentPage == null) missingField(reader, "currentPage")
        if (percentageComplete == null) missingField(reader, "percentageComplete")
        return BookCompleteData.ReadingData2(currentPage, percentageComplete)
    }

    /**
     * currentPage is always written before percentageComplete, inside an object the caller must
     * open and close.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: BookCompleteData.ReadingData2) {
        writer.name("currentPage")
        IntAdapter.toJson(writer, customScalarAdapters, value.currentPage)
        writer.name("percentageComplete")
        IntAdapter.toJson(writer, customScalarAdapters, value.percentageComplete)
    }
}
