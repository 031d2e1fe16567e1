/*
 * Reads and writes the QuizScoreProgress object of QuizScoreMutation: a __typename string plus the
 * fields of a fragment handled by ReadingProgressAdapter2. fromJson makes two passes over one JSON
 * object. It picks out __typename first, then the fragment adapter reads the object again after
 * the rewind, so the reader must be able to replay it. write puts __typename and the fragment's
 * fields side by side in one object.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.json.JsonReader
import app.graphql.adapter.ReadingProgressAdapter2
import com.quasadex.shared.QuizScoreMutation
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object TypenameDataAdapter2 : Adapter<QuizScoreMutation.QuizScoreProgress> {
    private val RESPONSE_NAMES = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): QuizScoreMutation.QuizScoreProgress {
        var __typename: String? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // The fragment adapter reads the same object again
        reader.rewind()

        val seriesProgressInfo = ReadingProgressAdapter2.fromJson(reader, customScalarAdapters)

        // This check runs only after the fragment has been read, so a fragment failure surfaces
        // before a missing __typename does.
        if (__typename == null) missingField(reader, "__typename")

        return QuizScoreMutation.QuizScoreProgress(
            __typename = __typename,
            seriesProgressInfo
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: QuizScoreMutation.QuizScoreProgress) {
        write(writer, customScalarAdapters, value)
    }

    fun write(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: QuizScoreMutation.QuizScoreProgress) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

        ReadingProgressAdapter2.toJson(writer, customScalarAdapters, value.seriesProgressInfo)
    }
}
