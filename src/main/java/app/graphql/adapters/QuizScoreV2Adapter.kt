/*
 * Converts the data object of QuizScoreMutation, whose one field quizScoreV2 is parsed by
 * RewardProgressAdapter2. fromJson finds the field by name, reads it through an object wrapper and
 * a nullable wrapper, and then requires a value. write emits it back under the same key.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.json.JsonReader
import com.quasadex.shared.QuizScoreMutation
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj

object QuizScoreV2Adapter : Adapter<QuizScoreMutation.QuizScoreData> {
    private val RESPONSE_NAMES = listOf("quizScoreV2")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): QuizScoreMutation.QuizScoreData {
        var quizScoreV2: QuizScoreMutation.QuizScoreV2? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // The object adapter is not buffered (obj(false)).
                0 -> quizScoreV2 = RewardProgressAdapter2.obj().nullable().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // The variable starts as null, so this check fails both when the key is missing and when
        // the server sent quizScoreV2 as null.
        if (quizScoreV2 == null) missingField(reader, "quizScoreV2")

        return QuizScoreMutation.QuizScoreData(quizScoreV2)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: QuizScoreMutation.QuizScoreData) {
        write(writer, customScalarAdapters, value)
    }


    /**
     * Emits a name and value only; the surrounding braces belong to the caller.
     */
    fun write(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: QuizScoreMutation.QuizScoreData) {
        writer.name("quizScoreV2")
        RewardProgressAdapter2.obj().nullable().toJson(writer, customScalarAdapters, value.quizScoreV2)
    }
}
