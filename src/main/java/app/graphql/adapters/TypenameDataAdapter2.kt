package app.graphql.adapters

import com.apollographql.apollo.api.json.JsonReader
import app.graphql.adapter.ReadingProgressAdapter2
import app.graphql.api.Adapter
import app.graphql.api.CustomScalarAdapters
import app.graphql.api.missingField
import app.graphql.api.stringAdapter
import app.graphql.json.JsonWriter
import com.quasadex.shared.QuizScoreMutation

/**
 * Reads __typename, rewinds, and then reads seriesProgressInfo from the same object with
 * ReadingProgressAdapter2.
 */
object TypenameDataAdapter2 : Adapter<QuizScoreMutation.QuizScoreProgress> {
    private val RESPONSE_NAMES = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): QuizScoreMutation.QuizScoreProgress {
        var __typename: String? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> __typename = stringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // The fragment adapter reads the same object again
        reader.n()

        val seriesProgressInfo = ReadingProgressAdapter2.fromJson(reader, customScalarAdapters)

        // The check runs after the fragment has been read, so a fragment failure comes first.
        if (__typename == null) missingField(reader, "__typename")

        return QuizScoreMutation.QuizScoreProgress(
            typename = __typename,
            seriesProgressInfo
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: QuizScoreMutation.QuizScoreProgress) {
        write(writer, customScalarAdapters, value)
    }

    fun write(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: QuizScoreMutation.QuizScoreProgress) {
        writer.name("__typename")
        stringAdapter.toJson(writer, customScalarAdapters, value.typename)

        // The fragment fields are added to the same object after __typename.
        ReadingProgressAdapter2.write(writer, customScalarAdapters, value.seriesProgressInfo)
    }
}
