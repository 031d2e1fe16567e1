/*
 * Writes a RegisterConsumerData as GraphQL input fields: four fields written on every call and one
 * Optional session id. The caller must wrap the output in object braces, and fromJson always
 * throws because the type is only sent.
 */
package app.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.BooleanAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.present
import app.account.request.RegisterConsumerData

object EmailSignUpInputAdapter : Adapter<RegisterConsumerData> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): RegisterConsumerData {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: RegisterConsumerData) {
    writer.name("email")
    StringAdapter.toJson(writer, customScalarAdapters, value.email)
    writer.name("password")
    StringAdapter.toJson(writer, customScalarAdapters, value.password)
    writer.name("countryCode")
    StringAdapter.toJson(writer, customScalarAdapters, value.countryCode)
    writer.name("consentToMarketing")
    // BooleanAdapter takes a non-null Boolean, so consentToMarketing is always sent as true or
    // false and is never omitted.
    BooleanAdapter.toJson(writer, customScalarAdapters, value.consentToMarketing)
    // Absent leaves rudderstackSessionId out of the JSON entirely, which GraphQL treats as not
    // provided, while Present(null) sends an explicit null. The name must stay inside this check
    // so it is never written without a value.
    if (value.rudderstackSessionId is Optional.Present) {
      writer.name("rudderstackSessionId")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.rudderstackSessionId)
    }
  }
}
