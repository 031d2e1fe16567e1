package app.graphql.adapter

import app.graphql.adapter.ApolloAdapters.Adapter
import app.graphql.adapter.ApolloAdapters.Adapters
import app.graphql.adapter.ApolloAdapters.CustomScalarAdapters
import app.graphql.adapter.ApolloAdapters.FieldErrors
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

/**
 * Adapter for QuizData.Question
 */
object QuestionAdapter : Adapter<QuizData.Question> {
    /**
     * Branch numbers in fromResponse are positions in this list; keep both in step when editing.
     */
    private val RESPONSE_NAMES = listOf("id", "value", "questionOrder", "answers")

    override fun fromResponse(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): QuizData.Question {
        var id: String? = null
        var value: String? = null
        var questionOrder: Int? = null
        var answers: List<QuizData.Answer>? = null

        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> id = Adapters.stringAdapter.fromResponse(reader, customScalarAdapters)
                1 -> value = Adapters.stringAdapter.fromResponse(reader, customScalarAdapters)
                2 -> questionOrder = Adapters.intAdapter.fromResponse(reader, customScalarAdapters)
                // Each answer element is read with ScoredValueAdapter, and an empty list still
                // counts as present.
                3 -> answers = Adapters.list(Adapters.wrap(
                    ScoredValueAdapter,
                    false
                )).fromResponse(reader, customScalarAdapters)
                else -> break
            }
        }

        // A field absent from the JSON stays null and is reported here by name; the order of
        // checks decides which missing field is reported first.
        if (id == null) FieldErrors.missingField(reader, "id")
        if (value == null) FieldErrors.missingField(reader, "value")
        if (questionOrder == null) FieldErrors.missingField(reader, "questionOrder")
        if (answers == null) FieldErrors.missingField(reader, "answers")

        return QuizData.Question(
            id = id,
            value = value,
            questionOrder = questionOrder,
            answers = answers
        )
    }

    override fun toResponse(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: QuizData.Question
    ) {
        writer.name("id")
        Adapters.stringAdapter.toResponse(writer, customScalarAdapters, value.id)
        writer.name("value")
        Adapters.stringAdapter.toResponse(writer, customScalarAdapters, value.value)
        writer.name("questionOrder")
        Adapters.intAdapter.toResponse(writer, customScalarAdapters, value.questionOrder)
        writer.name("answers")
        // Mirrors the read path so the list written here parses back with the same element
        // adapter.
        Adapters.list(Adapters.wrap(
            ScoredValueAdapter,
            false
        )).toResponse(writer, customScalarAdapters, value.answers)
    }
}
