/*
 * Writes a LoginData into a JSON object the caller has already opened. identifier is always
 * written, while password and picturePassword are written only when their Optional is Present.
 * Decoding always throws.
 */
package app.adapters

import app.account.request.LoginData
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.present

object LoginInputAdapter : Adapter<LoginData> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): LoginData {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: LoginData) {
    writer.name("identifier")
    StringAdapter.toJson(writer, customScalarAdapters, value.identifier)
    if (value.password is Optional.Present) {
      writer.name("password")
      // A Present null password is sent as an explicit JSON null rather than omitted.
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.password)
    }
    if (value.picturePassword is Optional.Present) {
      writer.name("picturePassword")
      // picturePassword is a nullable list of non-null strings. For example, Present(listOf(a, b))
      // writes a JSON array of two strings, and Present(null) writes null.
      StringAdapter.list().nullable().present().toJson(writer, customScalarAdapters, value.picturePassword)
    }
  }
}
