/*
 * Decodes and encodes a quiz answer object with three required fields: string id, string value and
 * integer score. fromJson fills a local for each matched key until selectName stops matching, then
 * requires all three before building QuizData.Answer. writeValue emits the same three names, in a
 * fixed order, into an object the caller has opened.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

internal object ScoredValueAdapter : Adapter<QuizData.Answer> {

    /**
     * Order matters: a key's position is the index selectName returns, so 0 is id, 1 is value and
     * 2 is score.
     */
    private val keys = listOf(
            "id",
            "value",
            "score"
    )


    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: QuizData.Answer) {
        writeValue(writer, customScalarAdapters, value)
    }

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): QuizData.Answer {

        var id: String? = null
        var value: String? = null
        var score: Int? = null
        while (true) {
            // For {"id":"a1","value":"Paris","score":2} the three branches set id "a1", value
            // "Paris" and score 2, and the loop then breaks on the next result outside 0 to 2.
            when (reader.selectName(keys)) {
                0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> value = StringAdapter.fromJson(reader, customScalarAdapters)
                2 -> score = IntAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // missingField throws, and the fields are checked in id, value, score order, so with both
        // id and score absent the error names id.
        if(id == null){ missingField(reader, "id") }
        if(value == null){ missingField(reader, "value") }
        if(score == null){ missingField(reader, "score") }
        return QuizData.Answer(
                id,
                value,
                score
        )
    }

    /**
     * Writes id, value and score in that order regardless of the order they were read in.
     */
    fun writeValue(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: QuizData.Answer) {
        writer.name("id")
        val str = StringAdapter
        str.toJson(writer, customScalarAdapters, value.id)
        writer.name("value")
        str.toJson(writer, customScalarAdapters, value.value)
        writer.name("score")
        IntAdapter.toJson(writer, customScalarAdapters, value.score)
    }

}
