/*
 * Reads and writes BookCompleteData.Language1, an object whose only member is a required "code"
 * string. fromJson keeps reading while selectName returns index 0 and stops at any other result.
 * toJson writes that one key back.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object CodeAdapter : Adapter<BookCompleteData.Language1> {
    private val RESPONSE_NAMES = listOf("code")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): BookCompleteData.Language1 {
        var _code: String? = null
        loop@ while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> _code = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }
        // If "code" never appeared, missingField is reached; it returns Nothing, so it throws
        // rather than return an object.
        return BookCompleteData.Language1(
                code = _code ?: missingField(reader, "code")
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: BookCompleteData.Language1) {
        writer.name("code")
        StringAdapter.toJson(writer, customScalarAdapters, value.code)
    }
}
