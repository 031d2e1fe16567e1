/*
 * Maps a found dictionary word between JSON and OnDictionaryWord, collecting four fields by name
 * and then building the object. dictionaryId, word and tabs are required, while audioFileUrl may
 * be absent or null. tabs is a list of objects, each parsed by DictionaryTabAdapter. toJson emits
 * the fields in a fixed order and always includes audioFileUrl, even when it is null.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.quasadex.shared.DictionaryDataQuery.OnDictionaryWord
import com.quasadex.shared.DictionaryDataQuery.Tab

object DictionaryEntryAdapter : Adapter<OnDictionaryWord> {
  private val RESPONSE_NAMES = listOf("dictionaryId", "word", "audioFileUrl", "tabs")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      OnDictionaryWord {
    var _dictionaryId: String? = null
    var _word: String? = null
    var _audioFileUrl: String? = null
    var tabs: List<Tab>? = null

    // selectName gives each name's index in RESPONSE_NAMES, so the fields can arrive in any order;
    // a repeated name overwrites the earlier value.
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> _dictionaryId = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> _word = StringAdapter.fromJson(reader, customScalarAdapters)
        2 -> _audioFileUrl = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        // obj() opens and closes each tab object around DictionaryTabAdapter, and list() applies
        // that to every array element, so an empty array yields an empty list.
        3 -> tabs = DictionaryTabAdapter.obj().list()
        .fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // Example: a response with word and tabs but no dictionaryId fails at missingField for
    // dictionaryId, whereas a missing audioFileUrl just leaves it null.
    return OnDictionaryWord(
      dictionaryId = _dictionaryId ?: missingField(reader, "dictionaryId"),
      word = _word ?: missingField(reader, "word"),
      audioFileUrl = _audioFileUrl,
      tabs = tabs ?: missingField(reader, "tabs")
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: OnDictionaryWord
  ) {
    writer.name("dictionaryId")
    StringAdapter.toJson(writer, customScalarAdapters, value.dictionaryId)

    writer.name("word")
    StringAdapter.toJson(writer, customScalarAdapters, value.word)

    writer.name("audioFileUrl")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.audioFileUrl)

    writer.name("tabs")
    DictionaryTabAdapter.obj().list()
        .toJson(writer, customScalarAdapters, value.tabs)
  }
}
