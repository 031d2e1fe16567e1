/*
 * Same one-field mapping as QuizAdapter, but for BookCompleteData.Quiz1: a JSON object with a
 * required id string.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object QuizAltAdapter : Adapter<BookCompleteData.Quiz1> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): BookCompleteData.Quiz1 {
        var id: String? = null
        // selectName matches keys against RESPONSE_NAMES. Index 0 is id, and any other result
        // breaks out of the loop.
        while (true) {
            
            when(reader.selectName(RESPONSE_NAMES)) {
                0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // Parsing fails here through missingField's exception when id never appeared, as with {}.
        if (id == null) {
            missingField(reader, "id")
        }
        return BookCompleteData.Quiz1(
            id = id
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: BookCompleteData.Quiz1) {
        // Only the id key is written; the caller owns the surrounding object.
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)
    }

    private val RESPONSE_NAMES: List<String> = listOf("id")
}
