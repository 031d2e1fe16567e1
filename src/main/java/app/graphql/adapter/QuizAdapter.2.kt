package app.graphql.adapter

import app.graphql.adapter.ApolloAdapters.Adapter
import app.graphql.adapter.ApolloAdapters.Adapters
import app.graphql.adapter.ApolloAdapters.CustomScalarAdapters
import app.graphql.adapter.ApolloAdapters.FieldErrors
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

/**
 * Adapter for QuizData
 */
object QuizAdapter : Adapter<QuizData> {
    /**
     * Position in this list is the selectName result; the branch numbers in fromResponse must
     * follow it.
     */
    private val RESPONSE_NAMES = listOf(
        "id",
        "title",
        "coverUrl",
        "coverVariants",
        "coverAccentColor",
        "description",
        "questions",
        "passValue"
    )

    override fun fromResponse(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): QuizData {
        var id: String? = null
        var title: String? = null
        var coverUrl: String? = null
        var coverVariants: QuizData.CoverVariants? = null
        var coverAccentColor: String? = null
        var description: String? = null
        var questions: List<QuizData.Question>? = null
        var passValue: Double? = null

        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> id = Adapters.stringAdapter.fromResponse(reader, customScalarAdapters)
                1 -> title = Adapters.stringAdapter.fromResponse(reader, customScalarAdapters)
                // coverUrl may be null or absent, so it is left out of the required-field checks.
                2 -> coverUrl = Adapters.nullableStringAdapter.fromResponse(
                    reader,
                    customScalarAdapters
                )
                // coverVariants is optional; when present it is read with TextNodeAdapter.
                3 -> coverVariants = Adapters.nullable(Adapters.wrap(
                    TextNodeAdapter,
                    true
                )).fromResponse(reader, customScalarAdapters)
                4 -> coverAccentColor = Adapters.stringAdapter.fromResponse(
                    reader,
                    customScalarAdapters
                )
                5 -> description = Adapters.stringAdapter.fromResponse(reader, customScalarAdapters)
                6 -> questions = Adapters.list(Adapters.wrap(
                    QuestionAdapter,
                    false
                )).fromResponse(reader, customScalarAdapters)
                // passValue is a Double; an integer JSON value is read here as a double.
                7 -> passValue = Adapters.doubleAdapter.fromResponse(reader, customScalarAdapters)
                else -> break
            }
        }

        // coverUrl and coverVariants are intentionally unchecked; every other field must appear or
        // missingField reports it.
        if (id == null) FieldErrors.missingField(reader, "id")
        if (title == null) FieldErrors.missingField(reader, "title")
        if (coverAccentColor == null) FieldErrors.missingField(reader, "coverAccentColor")
        if (description == null) FieldErrors.missingField(reader, "description")
        if (questions == null) FieldErrors.missingField(reader, "questions")
        if (passValue == null) FieldErrors.missingField(reader, "passValue")

        return QuizData(
            id = id,
            title = title,
            coverUrl = coverUrl,
            coverVariants = coverVariants,
            coverAccentColor = coverAccentColor,
            description = description,
            questions = questions,
            passValue = passValue
        )
    }

    override fun toResponse(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: QuizData
    ) {
        writer.name("id")
        Adapters.stringAdapter.toResponse(writer, customScalarAdapters, value.id)
        writer.name("title")
        Adapters.stringAdapter.toResponse(writer, customScalarAdapters, value.title)
        writer.name("coverUrl")
        Adapters.nullableStringAdapter.toResponse(writer, customScalarAdapters, value.coverUrl)
        writer.name("coverVariants")
        // Writes null when coverVariants is absent, so the key is always present in output.
        Adapters.nullable(Adapters.wrap(TextNodeAdapter, true))
            .toResponse(writer, customScalarAdapters, value.coverVariants)
        writer.name("coverAccentColor")
        Adapters.stringAdapter.toResponse(writer, customScalarAdapters, value.coverAccentColor)
        writer.name("description")
        Adapters.stringAdapter.toResponse(writer, customScalarAdapters, value.description)
        writer.name("questions")
        Adapters.list(Adapters.wrap(QuestionAdapter, false))
            .toResponse(writer, customScalarAdapters, value.questions)
        writer.name("passValue")
        Adapters.doubleAdapter.toResponse(writer, customScalarAdapters, value.passValue)
    }
}
