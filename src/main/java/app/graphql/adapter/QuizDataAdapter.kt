/*
 * Converts a whole quiz between JSON and QuizData: id, title, cover image data, an accent colour,
 * a description, the list of questions and a pass value. Questions are read and written through
 * QuestionAdapter as a list of objects, so this adapter handles the top object and passes each
 * question on. coverUrl and coverVariants may be null, and the other six fields must be present.
 * The required set is checked only after the whole object has been read.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.DoubleAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj

/**
 * Adapter for QuizData
 */
object QuizDataAdapter : Adapter<QuizData> {
    /**
     * Positions in this list are the indexes matched in fromJson, so inserting a name in the
     * middle shifts every later branch.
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

    override fun fromJson(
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
                0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> title = StringAdapter.fromJson(reader, customScalarAdapters)
                // coverUrl uses the nullable string adapter, so an explicit JSON null is kept as
                // null instead of failing.
                2 -> coverUrl = NullableStringAdapter.fromJson(
                    reader,
                    customScalarAdapters
                )
                // coverVariants is a buffered object wrapped as nullable. A null value yields
                // null, and a present object is read by TextNodeAdapter with rewind support.
                3 -> coverVariants = TextNodeAdapter.obj(true).nullable().fromJson(reader, customScalarAdapters)
                4 -> coverAccentColor = StringAdapter.fromJson(
                    reader,
                    customScalarAdapters
                )
                5 -> description = StringAdapter.fromJson(reader, customScalarAdapters)
                6 -> questions = QuestionAdapter.obj().list().fromJson(reader, customScalarAdapters)
                // passValue is read as a Double, so a JSON integer such as 70 arrives as 70.0.
                7 -> passValue = DoubleAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // coverUrl and coverVariants are not checked, so if they are absent they stay null. If any
        // of the other six is missing, missingField throws.
        if (id == null) missingField(reader, "id")
        if (title == null) missingField(reader, "title")
        if (coverAccentColor == null) missingField(reader, "coverAccentColor")
        if (description == null) missingField(reader, "description")
        if (questions == null) missingField(reader, "questions")
        if (passValue == null) missingField(reader, "passValue")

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

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: QuizData
    ) {
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)
        writer.name("title")
        StringAdapter.toJson(writer, customScalarAdapters, value.title)
        writer.name("coverUrl")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.coverUrl)
        // A null coverVariants is written as a JSON null under its name rather than skipped.
        writer.name("coverVariants")
        TextNodeAdapter.obj(true).nullable()
            .toJson(writer, customScalarAdapters, value.coverVariants)
        writer.name("coverAccentColor")
        StringAdapter.toJson(writer, customScalarAdapters, value.coverAccentColor)
        writer.name("description")
        StringAdapter.toJson(writer, customScalarAdapters, value.description)
        writer.name("questions")
        QuestionAdapter.obj().list()
            .toJson(writer, customScalarAdapters, value.questions)
        writer.name("passValue")
        DoubleAdapter.toJson(writer, customScalarAdapters, value.passValue)
    }
}
