/*
 * Converts the quiz object of QuizDetailsQuery between JSON and Quiz, which is made of __typename
 * plus the QuizData fragment. QuizFieldAdapter calls it through obj(true), which buffers the
 * object so that the rewind between the typename pass and the fragment pass can return to the
 * object's first key. On output, __typename is written first and QuizDataAdapter's output follows
 * in the same object.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.quasadex.shared.QuizDetailsQuery
import app.graphql.adapter.QuizData
import app.graphql.adapter.QuizDataAdapter

object TypenameWrapperAdapter2 : Adapter<QuizDetailsQuery.Quiz> {
    private val responseNames =
        listOf(
            "__typename",
        )

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): QuizDetailsQuery.Quiz {
        var __typename: String? = null
        // Only __typename is consumed here. All remaining keys are read by QuizDataAdapter after the
        // rewind.
        loop@ while (true) {
            when (reader.selectName(responseNames)) {
                0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }

        // The fragment fields are read from the start of the same object
        reader.rewind()
        val quizData: QuizData = QuizDataAdapter.fromJson(reader, customScalarAdapters)

        // missingField is reached only after QuizDataAdapter has read the fragment, so an object
        // without __typename fails after the fragment pass rather than before it.
        return QuizDetailsQuery.Quiz(
            __typename = __typename ?: missingField(reader, "__typename"),
            quizData = quizData,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: QuizDetailsQuery.Quiz,
    ) {
        writeTo(writer, customScalarAdapters, value)
    }

    fun writeTo(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: QuizDetailsQuery.Quiz,
    ) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

        // No name precedes this call, so whatever QuizDataAdapter writes follows __typename within
        // the current object.
        QuizDataAdapter.toJson(writer, customScalarAdapters, value.quizData)
    }
}
