package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

object CopyrightTextAdapter : Adapter<DictionaryTabContentItemFlatFragment.OnDictionaryContentCopyright> {
  private val keys = listOf("text")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): DictionaryTabContentItemFlatFragment.OnDictionaryContentCopyright {
    var text: String? = null

    while (true) {
      when (reader.selectName(keys)) {
        // NullableStringAdapter accepts a JSON null, and because no check follows the loop, a
        // missing text key also leaves text null.
        0 -> text = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    return DictionaryTabContentItemFlatFragment.OnDictionaryContentCopyright(
        text
    )
  }

  /**
   * No object braces are written here, because DictionaryContentAdapter calls this inside the
   * object it is already writing, so text ends up next to __typename.
   */
  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: DictionaryTabContentItemFlatFragment.OnDictionaryContentCopyright) {
    writer.name("text")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.text)
  }
}
