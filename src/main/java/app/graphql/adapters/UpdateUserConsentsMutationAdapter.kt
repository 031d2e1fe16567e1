/*
 * Converts the Data of an UpdateUserConsentsMutation, a single Boolean named updateUserConsents,
 * to and from JSON in one pass with no nested objects.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.BooleanAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.quasadex.shared.UpdateUserConsentsMutation
import com.quasadex.shared.UpdateUserConsentsMutation.Data

/**
 * Adapter for [UpdateUserConsentsMutation]
 */
object UpdateUserConsentsMutationAdapter : Adapter<Data> {
  private val RESPONSE_KEYS = listOf("updateUserConsents")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Data {
    // This is nullable only while reading: it stays null until the key is seen, and missingField
    // then turns that absence into an exception, so a missing key is an error rather than false.
    var updateUserConsents: Boolean? = null
    while(true) {
      when (reader.selectName(RESPONSE_KEYS)) {
        0 -> updateUserConsents = BooleanAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    return Data(
      updateUserConsents = updateUserConsents ?: missingField(reader, "updateUserConsents")
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Data) {
    writer.name("updateUserConsents")
    BooleanAdapter.toJson(writer, customScalarAdapters, value.updateUserConsents)
  }
}
