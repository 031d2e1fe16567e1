/*
 * Reads and writes daily dashboard reading metrics: three required integer counts plus an optional
 * average quiz score. fromJson gathers fields by their index in RESPONSE_NAMES and then throws for
 * any absent count. toJson writes all four names, including a null average.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.NullableDoubleAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.quasadex.shared.DashboardDailyMetricsQuery.DailyMetricsData

object ReadingStatsAdapter : Adapter<DailyMetricsData> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): DailyMetricsData {
        var readingTimeMinutes: Int? = null
        var booksRead: Int? = null
        var quizzesCompleted: Int? = null
        var averageQuizScore: Double? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> readingTimeMinutes = IntAdapter.fromJson(reader, customScalarAdapters)
                1 -> booksRead = IntAdapter.fromJson(reader, customScalarAdapters)
                2 -> quizzesCompleted = IntAdapter.fromJson(reader, customScalarAdapters)
                // NullableDoubleAdapter maps JSON null to null, so the average may be null. It is
                // also left null when the key is absent, which is why it has no check below.
                3 -> averageQuizScore = NullableDoubleAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // Zero is a valid count and passes; only an absent key fails. If readingTimeMinutes and
        // booksRead are both absent, only readingTimeMinutes is reported, because missingField
        // throws at once.
        if (readingTimeMinutes == null) {
            missingField(reader, "readingTimeMinutes")
        }

        if (booksRead == null) {
            missingField(reader, "booksRead")
        }

        if (quizzesCompleted == null) {
            missingField(reader, "quizzesCompleted")
        }
        return DailyMetricsData(readingTimeMinutes, booksRead, quizzesCompleted, averageQuizScore)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: DailyMetricsData) {
        writer.name("readingTimeMinutes")
        val IntAdapter = IntAdapter
        IntAdapter.toJson(writer, customScalarAdapters, value.readingTimeMinutes)
        writer.name("booksRead")
        IntAdapter.toJson(writer, customScalarAdapters, value.booksRead)
        writer.name("quizzesCompleted")
        IntAdapter.toJson(writer, customScalarAdapters, value.quizzesCompleted)
        // A null average is written as an explicit JSON null rather than left out.
        writer.name("averageQuizScore")
        NullableDoubleAdapter.toJson(writer, customScalarAdapters, value.averageQuizScore)
    }

    private val RESPONSE_NAMES: List<String> = listOf("readingTimeMinutes", "booksRead", "quizzesCompleted", "averageQuizScore")
}
