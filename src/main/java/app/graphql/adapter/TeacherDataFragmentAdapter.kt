/*
 * Converts teacher JSON objects to TeacherDataFragment and back. consentToMarketing and email go
 * through nullable adapters and are never checked. provider and __typename are required.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableBooleanAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object TeacherDataFragmentAdapter : Adapter<TeacherDataFragment> {
  private val RESPONSE_NAMES: List<String> = listOf("consentToMarketing", "email", "provider",
      "__typename")
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): TeacherDataFragment {
    var consentToMarketing: kotlin.Boolean? = null
    var email: kotlin.String? = null
    var provider: kotlin.String? = null
    // The local is named typename rather than __typename, but it still fills the constructor's
    // __typename parameter by position.
    var typename: kotlin.String? = null
    while(true) {
      when(reader.selectName(RESPONSE_NAMES)) {
        // A JSON null and an absent key both leave the value null, so the two cases cannot be told
        // apart after parsing.
        0 -> consentToMarketing = NullableBooleanAdapter.fromJson(reader, customScalarAdapters)
        1 -> email = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        2 -> provider = StringAdapter.fromJson(reader, customScalarAdapters)
        3 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Only the required fields are checked, so a missing provider stops parsing even when every
    // other field is present.
    if (provider == null) missingField(reader, "provider")
    if (typename == null) missingField(reader, "__typename")
    return TeacherDataFragment(consentToMarketing, email, provider, typename)
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: TeacherDataFragment) {
    // Null values are written out rather than skipped, so every call emits all four keys.
    writer.name("consentToMarketing")
    NullableBooleanAdapter.toJson(writer, customScalarAdapters, value.consentToMarketing)

    writer.name("email")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.email)

    writer.name("provider")
    StringAdapter.toJson(writer, customScalarAdapters, value.provider)

    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
  }
}
