/*
 * Reads and writes BookCompleteData.Quiz, an object whose only field is a required id string.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object QuizAdapter : Adapter<BookCompleteData.Quiz> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): BookCompleteData.Quiz {
        var id: String? = null
        // Any result other than 0 ends the loop, and id stays null if the key never appeared.
        while (true) {
            
            when(reader.selectName(RESPONSE_NAMES)) {
                0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // missingField throws when id is absent, so the constructor below always gets a non-null
        // String.
        if (id == null) {
            missingField(reader, "id")
        }
        return BookCompleteData.Quiz(
            id = id
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: BookCompleteData.Quiz) {
        // Writes only the id key, inside an object the caller opens and closes.
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)
    }

    private val RESPONSE_NAMES: List<String> = listOf("id")
}
