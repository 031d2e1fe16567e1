/*
 * Turns a language object that holds only its code string into BookAttributesQuery.Language and
 * back, using StringAdapter for the value.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.quasadex.shared.BookAttributesQuery

@Suppress("NAME_SHADOWING")
object CodeAdapter : Adapter<BookAttributesQuery.Language> {
  private val RESPONSE_NAMES = listOf("code")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): BookAttributesQuery.Language {
    var code: String? = null

    while(true) {
      // selectName returns 0 for code. Any other index ends the loop, so code is the only value
      // kept, and a repeated code key keeps its last value.
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> code = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // A null code here means the key was absent, and missingField throws with the reader's path
    // for context.
    return BookAttributesQuery.Language(code = code ?: missingField(reader, "code"))
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: BookAttributesQuery.Language) {
    writer.name("code")
    StringAdapter.toJson(writer, customScalarAdapters, value.code)
  }
}
