/*
 * Maps one story variant object to GuidedStoryFragment.Variant and back, with id and language
 * required and title optional. fromJson collects fields into nullable locals until selectName
 * yields no listed index, then checks the required ones.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object GuidedStoryAdapter : Adapter<GuidedStoryFragment.Variant> {
  private val FIELD_NAMES = listOf("id", "language", "title")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GuidedStoryFragment.Variant {
    var id: String? = null
    var language: String? = null
    var title: String? = null
    while (true) {
      when (reader.selectName(FIELD_NAMES)) {
        0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> language = StringAdapter.fromJson(reader, customScalarAdapters)
        // title is read with the nullable adapter, so a JSON null and an absent title both leave
        // it null.
        2 -> title = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // The checks run in this order, so an object lacking both fields reports "id". missingField
    // never returns, which lets the constructor take id and language as non-null.
    if (id == null) { missingField(reader, "id") }
    if (language == null) { missingField(reader, "language") }
    return GuidedStoryFragment.Variant(
      id,
      language,
      title
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GuidedStoryFragment.Variant) {
    writer.name("id")
    StringAdapter.toJson(writer, customScalarAdapters, value.id)
    writer.name("language")
    StringAdapter.toJson(writer, customScalarAdapters, value.language)
    writer.name("title")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.title)
  }
}
