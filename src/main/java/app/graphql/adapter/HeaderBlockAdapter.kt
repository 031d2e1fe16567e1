/*
 * Converts the tag-list content of a dictionary tab item between JSON and its Kotlin type. That
 * content is an optional header text, a required header colour object and a required list of tags.
 * The colour object goes through DictionaryContentFragmentAdapter with obj(true), the buffered
 * wrapper, on both read and write, so the two directions stay symmetric.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj

object HeaderBlockAdapter : Adapter<DictionaryTabContentItemFlatFragment.OnDictionaryContentTagList> {
  private val RESPONSE_NAMES = listOf("header", "headerColor", "tags")

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: DictionaryTabContentItemFlatFragment.OnDictionaryContentTagList) {
    writeValue(writer, customScalarAdapters, value)
  }

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): DictionaryTabContentItemFlatFragment.OnDictionaryContentTagList {
    var header: String? = null
    var headerColor: DictionaryTabContentItemFlatFragment.HeaderColor? = null
    var tags: List<String>? = null
    // Fields are matched by their position in RESPONSE_NAMES, whatever their order in the JSON;
    // the loop stops once selectName finds no further listed name.
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> header = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        1 -> headerColor = DictionaryContentFragmentAdapter.obj(true).fromJson(reader, customScalarAdapters)
        2 -> tags = StringAdapter.list().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // header may be absent or null, but headerColor and tags must be present. An empty tags array
    // passes because only null is rejected: {"headerColor":{...},"tags":[]} yields a null header
    // and an empty list.
    if (headerColor == null) {
      missingField(reader, "headerColor")
    }
    if (tags == null) {
      missingField(reader, "tags")
    }

    return DictionaryTabContentItemFlatFragment.OnDictionaryContentTagList(
        header = header,
        headerColor = headerColor,
        tags = tags
    )
  }

  fun writeValue(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: DictionaryTabContentItemFlatFragment.OnDictionaryContentTagList,
  ) {
    writer.name("header")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.header)
    writer.name("headerColor")
    DictionaryContentFragmentAdapter.obj(true).toJson(writer, customScalarAdapters, value.headerColor)
    writer.name("tags")
    StringAdapter.list().toJson(writer, customScalarAdapters, value.tags)
  }
}
