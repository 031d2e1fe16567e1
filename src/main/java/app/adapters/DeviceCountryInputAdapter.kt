/*
 * Writes an AppConfigInput whose two country-code fields are both Optional, so the output can hold
 * no fields, either one, or both. fromJson always throws, and the caller writes the braces.
 */
package app.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.present
import app.account.request.AppConfigInput

object DeviceCountryInputAdapter : Adapter<AppConfigInput> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AppConfigInput {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: AppConfigInput) {
    // The name and the value sit inside the same Present check, so a key is never written without
    // its value. Absent omits the key and Present(null) writes null. For example,
    // billingCountryCode = Present("FR") with an Absent SIM code yields only
    // "billingCountryCode":"FR".
    if (value.billingCountryCode is Optional.Present) {
      writer.name("billingCountryCode")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.billingCountryCode)
    }
    if (value.simCardCountryCode is Optional.Present) {
      writer.name("simCardCountryCode")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.simCardCountryCode)
    }
  }
}
