/*
 * Converts the DashboardGoals object of DashboardGoalsQuery between JSON and its model of four
 * required integer goals. fromJson collects each goal into its own nullable holder while scanning
 * keys, checks all four only after the scan, and then builds the model. writeTo emits the same
 * four keys in list order.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.quasadex.shared.DashboardGoalsQuery

object ReadingGoalsAdapter : Adapter<DashboardGoalsQuery.DashboardGoals> {
    /**
     * List position is the index selectName returns, so these entries must stay in step with the
     * when branches below, for example averageQuizScoreGoal is 0 and readingTimeMinutesGoal is 3.
     */
    private val responseNames =
        listOf(
            "averageQuizScoreGoal",
            "booksReadGoal",
            "quizzesCompletedGoal",
            "readingTimeMinutesGoal",
        )

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): DashboardGoalsQuery.DashboardGoals {
        // Each holder stays null until its key is read, which lets the checks after the loop tell
        // an absent key apart from a value that was read.
        var _averageQuizScoreGoal: Int? = null
        var _booksReadGoal: Int? = null
        var _quizzesCompletedGoal: Int? = null
        var _readingTimeMinutesGoal: Int? = null
        // Keys may arrive in any order. For example, a response that lists readingTimeMinutesGoal
        // first takes branch 3 first. Any result outside 0 to 3 ends the scan, and a repeated key
        // overwrites the earlier value.
        loop@ while (true) {
            when (reader.selectName(responseNames)) {
                0 -> _averageQuizScoreGoal = IntAdapter.fromJson(reader, customScalarAdapters)
                1 -> _booksReadGoal = IntAdapter.fromJson(reader, customScalarAdapters)
                2 -> _quizzesCompletedGoal = IntAdapter.fromJson(reader, customScalarAdapters)
                3 -> _readingTimeMinutesGoal = IntAdapter.fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }
        // Checks run in this sequence, so when several goals are missing, the exception names the
        // first missing one here, starting with averageQuizScoreGoal.
        val averageQuizScoreGoal =
            _averageQuizScoreGoal ?: missingField(reader, "averageQuizScoreGoal")
        val booksReadGoal = _booksReadGoal ?: missingField(reader, "booksReadGoal")
        val quizzesCompletedGoal =
            _quizzesCompletedGoal ?: missingField(reader, "quizzesCompletedGoal")
        val readingTimeMinutesGoal =
            _readingTimeMinutesGoal ?: missingField(reader, "readingTimeMinutesGoal")
        return DashboardGoalsQuery.DashboardGoals(
            averageQuizScoreGoal = averageQuizScoreGoal,
            booksReadGoal = booksReadGoal,
            quizzesCompletedGoal = quizzesCompletedGoal,
            readingTimeMinutesGoal = readingTimeMinutesGoal,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: DashboardGoalsQuery.DashboardGoals,
    ) {
        writeTo(writer, customScalarAdapters, value)
    }

    fun writeTo(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: DashboardGoalsQuery.DashboardGoals,
    ) {
        writer.name("averageQuizScoreGoal")
        IntAdapter.toJson(writer, customScalarAdapters, value.averageQuizScoreGoal)

        writer.name("booksReadGoal")
        IntAdapter.toJson(writer, customScalarAdapters, value.booksReadGoal)

        writer.name("quizzesCompletedGoal")
        IntAdapter.toJson(writer, customScalarAdapters, value.quizzesCompletedGoal)

        writer.name("readingTimeMinutesGoal")
        IntAdapter.toJson(writer, customScalarAdapters, value.readingTimeMinutesGoal)

    }
}
