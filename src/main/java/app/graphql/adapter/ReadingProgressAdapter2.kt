/*
 * Converts SeriesProgressInfo to and from a flat JSON object with four fields. fromJson matches
 * keys against responseNames into nullable locals, then checks that the three counters were
 * present before building the result.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object ReadingProgressAdapter2 : Adapter<SeriesProgressInfo> {
    /**
     * Indices 0 to 3 of this list select the when branches in fromJson, so the two must stay in
     * the same order.
     */
    private val responseNames = listOf(
        "booksCompleted",
        "nextBookId",
        "percentageComplete",
        "totalBooks",
    )

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: SeriesProgressInfo) {
        writer.name("booksCompleted")
        IntAdapter.toJson(writer, customScalarAdapters, value.booksCompleted)
        writer.name("nextBookId")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.nextBookId)
        writer.name("percentageComplete")
        IntAdapter.toJson(writer, customScalarAdapters, value.percentageComplete)
        writer.name("totalBooks")
        IntAdapter.toJson(writer, customScalarAdapters, value.totalBooks)
    }

    @Suppress("NAME_SHADOWING")
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SeriesProgressInfo {
        var booksCompleted: Int? = null
        var nextBookId: String? = null
        var percentageComplete: Int? = null
        var totalBooks: Int? = null
        while (true) {
            when (reader.selectName(responseNames)) {
                // IntAdapter reads a non-null integer, so an explicit null is not accepted for any
                // of the three counters the way it is for nextBookId.
                0 -> booksCompleted = IntAdapter.fromJson(reader, customScalarAdapters)
                1 -> nextBookId = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                2 -> percentageComplete = IntAdapter.fromJson(reader, customScalarAdapters)
                3 -> totalBooks = IntAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // Example: {"booksCompleted":3,"totalBooks":10,"percentageComplete":30} builds an object
        // with nextBookId null. Leaving out totalBooks makes missingField raise an error instead.
        return SeriesProgressInfo(
            booksCompleted = booksCompleted ?: missingField(reader, "booksCompleted"),
            nextBookId = nextBookId,
            percentageComplete = percentageComplete ?: missingField(reader, "percentageComplete"),
            totalBooks = totalBooks ?: missingField(reader, "totalBooks"),
        )
    }
}
