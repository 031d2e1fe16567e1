/*
 * Converts a student account object to StudentDataFragment and back. username may be null, while
 * provider and __typename must be present. fromJson fills nullable locals in whatever order the
 * keys arrive, then enforces the two required ones.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object StudentDataFragmentAdapter : Adapter<StudentDataFragment> {
  private val FIELD_NAMES = listOf("username", "provider", "__typename")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): StudentDataFragment {
    var username: String? = null
    var provider: String? = null
    var typename: String? = null
    while (true) {
      when (reader.selectName(FIELD_NAMES)) {
        // NullableStringAdapter accepts a JSON null here; an absent username also stays null and
        // raises no error.
        0 -> username = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        1 -> provider = StringAdapter.fromJson(reader, customScalarAdapters)
        2 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // For {"provider": "p", "__typename": "T"} the result is StudentDataFragment(null, "p", "T").
    // Dropping provider makes missingField throw before __typename is checked.
    if (provider == null) { missingField(reader, "provider") }
    if (typename == null) { missingField(reader, "__typename") }
    return StudentDataFragment(
      username,
      provider,
      typename
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: StudentDataFragment) {
    writer.name("username")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.username)
    writer.name("provider")
    StringAdapter.toJson(writer, customScalarAdapters, value.provider)
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
  }
}
