/*
 * This write-only Apollo adapter emits the four dictionary lookup fields in a fixed order.
 */
package app.adapters

import app.account.request.DictionaryWordsInput
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list

/**
 * Serializes the dictionary words input: the words to look up, their language, the dictionary and
 * the book they come from.
 */
object DictionaryInputAdapter : Adapter<DictionaryWordsInput> {
  /**
   * Always throws: this input type has no response form to read.
   */
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): DictionaryWordsInput {
    throw IllegalStateException("Input type used in output position")
  }

  /**
   * All four keys are always written, inside an object the caller has already opened.
   */
  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: DictionaryWordsInput) {
    writer.name("words")
    // Null entries go out as JSON null; the list itself becomes a JSON array.
    NullableStringAdapter.list().toJson(writer, customScalarAdapters, value.words)
    writer.name("languageCode")
    StringAdapter.toJson(writer, customScalarAdapters, value.languageCode)
    writer.name("dictionaryId")
    StringAdapter.toJson(writer, customScalarAdapters, value.dictionaryId)
    writer.name("bookId")
    // bookId, like the two keys before it, must be a non-null string.
    StringAdapter.toJson(writer, customScalarAdapters, value.bookId)
  }
}
