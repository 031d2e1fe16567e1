/*
 * Parses and writes the quiz-answer mutation result, a single required boolean.
 */
package app.graphql.adapters

import com.quasadex.shared.QuizAnswerMutation
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.BooleanAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object QuizAnswerAdapter : Adapter<QuizAnswerMutation.Data> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): QuizAnswerMutation.Data {
        var quizAnswer: Boolean? = null
        // Only the quizAnswer key sets the value, and if it repeats the last one wins. The loop
        // ends at the first selectName result other than 0.
        while (reader.selectName(RESPONSE_NAMES) == 0) {
            quizAnswer = BooleanAdapter.fromJson(reader, customScalarAdapters)
        }

        // false is a valid answer, so the check tests for null, which means the key never
        // appeared; missingField then throws.
        if (quizAnswer == null) {
            missingField(reader, "quizAnswer")
        }
        return QuizAnswerMutation.Data(quizAnswer)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: QuizAnswerMutation.Data) {
        writer.name("quizAnswer")
        BooleanAdapter.toJson(writer, customScalarAdapters, value.quizAnswer)
    }

    private val RESPONSE_NAMES: List<String> = listOf("quizAnswer")
}
