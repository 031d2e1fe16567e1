/*
 * Converts one quiz question between JSON and QuizData.Question: an id, its text, its position in
 * the quiz and a list of answers. Answers are handled as a list of objects through
 * ScoredValueAdapter, one element at a time. Reading collects the fields in whatever order the
 * JSON gives them and only then checks that all four arrived. Writing always emits them in the
 * fixed order of RESPONSE_NAMES.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj

/**
 * Adapter for QuizData.Question
 */
object QuestionAdapter : Adapter<QuizData.Question> {
    /**
     * The index of each name is the branch number used in fromJson, so the order here and the when
     * branches must change together.
     */
    private val RESPONSE_NAMES = listOf("id", "value", "questionOrder", "answers")

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): QuizData.Question {
        var id: String? = null
        var value: String? = null
        var questionOrder: Int? = null
        var answers: List<QuizData.Answer>? = null

        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> value = StringAdapter.fromJson(reader, customScalarAdapters)
                2 -> questionOrder = IntAdapter.fromJson(reader, customScalarAdapters)
                3 -> answers = ScoredValueAdapter.obj().list().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // Each check throws through missingField when its field never appeared, even if the others
        // did. After the checks the locals are smart-cast to non-null.
        if (id == null) missingField(reader, "id")
        if (value == null) missingField(reader, "value")
        if (questionOrder == null) missingField(reader, "questionOrder")
        if (answers == null) missingField(reader, "answers")

        return QuizData.Question(
            id = id,
            value = value,
            questionOrder = questionOrder,
            answers = answers
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: QuizData.Question
    ) {
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)
        writer.name("value")
        StringAdapter.toJson(writer, customScalarAdapters, value.value)
        writer.name("questionOrder")
        IntAdapter.toJson(writer, customScalarAdapters, value.questionOrder)
        writer.name("answers")
        ScoredValueAdapter.obj().list().toJson(writer, customScalarAdapters, value.answers)
    }
}
