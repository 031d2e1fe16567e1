/*
 * Converts the OnStudioLibraryBook part of QuizDetailsQuery between JSON and its model, which
 * holds one optional quiz object. A missing quiz key is not an error here, because the field
 * simply stays null and no missingField check is made.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.quasadex.shared.QuizDetailsQuery

object QuizFieldAdapter : Adapter<QuizDetailsQuery.OnStudioLibraryBook> {
    private val responseNames =
        listOf(
            "quiz",
        )

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): QuizDetailsQuery.OnStudioLibraryBook {
        var quiz: QuizDetailsQuery.Quiz? = null
        loop@ while (true) {
            when (reader.selectName(responseNames)) {
                // obj(true) buffers the quiz object so that TypenameWrapperAdapter2 can rewind it
                // to read its fragment fields, and nullable() maps a JSON null to a null quiz.
                0 -> quiz = TypenameWrapperAdapter2.obj(true).nullable().fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }
        return QuizDetailsQuery.OnStudioLibraryBook(
            quiz = quiz,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: QuizDetailsQuery.OnStudioLibraryBook,
    ) {
        writeTo(writer, customScalarAdapters, value)
    }

    fun writeTo(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: QuizDetailsQuery.OnStudioLibraryBook,
    ) {
        writer.name("quiz")
        // A null quiz is written as an explicit JSON null under the quiz key.
        TypenameWrapperAdapter2.obj(true).nullable().toJson(writer, customScalarAdapters, value.quiz)

    }
}
