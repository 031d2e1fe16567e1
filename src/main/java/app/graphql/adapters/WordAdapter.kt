/*
 * Maps the not-found dictionary case to OnNotFoundDictionaryWord, reading and writing its single
 * required string field, word.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.quasadex.shared.DictionaryDataQuery.OnNotFoundDictionaryWord

object WordAdapter : Adapter<OnNotFoundDictionaryWord> {
  private val RESPONSE_NAMES = listOf("word")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      OnNotFoundDictionaryWord {
    var word: String? = null
    // The loop stops on any selectName result other than 0, and a repeated word name overwrites
    // the earlier value.
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> word = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // Without word, the parse fails via missingField rather than returning an object that has no
    // word.
    return OnNotFoundDictionaryWord(
      word = word ?: missingField(reader, "word")
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: OnNotFoundDictionaryWord
  ) {
    writer.name("word")
    StringAdapter.toJson(writer, customScalarAdapters, value.word)
  }
}
