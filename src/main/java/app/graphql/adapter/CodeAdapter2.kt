/*
 * Converts between a JSON object that carries one code string and BookCompleteData.Language,
 * reading and writing only that field.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object CodeAdapter2: Adapter<BookCompleteData.Language> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): BookCompleteData.Language {
        var code: String? = null
        // The loop keeps reading while selectName reports index 0. Any other result ends it, so
        // code stays null if the name never appears.
        while(true){
            when(reader.selectName(RESPONSE_NAMES)){
                0 -> code = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // missingField throws, so an object without code fails here instead of producing a
        // Language.
        return BookCompleteData.Language(
            code = code ?: missingField(reader, "code")
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: BookCompleteData.Language) {
        writer.name("code")
        StringAdapter.toJson(writer, customScalarAdapters, value.code)
    }

    private val RESPONSE_NAMES = listOf("code")
}
