/*
 * Writes a RegisterConsumerSso as GraphQL input fields: the sign-in provider, token, country code
 * and marketing consent on every call, plus an Optional session id. fromJson always throws because
 * the type is only sent, and the caller must write the braces.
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
import app.account.request.RegisterConsumerSso

object SocialSignInInputAdapter : Adapter<RegisterConsumerSso> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): RegisterConsumerSso {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: RegisterConsumerSso) {
    writer.name("provider")
    // provider is written by AuthProviderAdapter rather than a built-in adapter, so its JSON form
    // is whatever that adapter produces.
    AuthProviderAdapter.toJson(writer, customScalarAdapters, value.provider)
    writer.name("token")
    StringAdapter.toJson(writer, customScalarAdapters, value.token)
    writer.name("countryCode")
    StringAdapter.toJson(writer, customScalarAdapters, value.countryCode)
    writer.name("consentToMarketing")
    BooleanAdapter.toJson(writer, customScalarAdapters, value.consentToMarketing)
    // Absent omits rudderstackSessionId, Present(null) sends an explicit null, and Present("x")
    // sends the string. The name is written only inside the check, so no key appears without a
    // value.
    if (value.rudderstackSessionId is Optional.Present) {
      writer.name("rudderstackSessionId")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.rudderstackSessionId)
    }
  }
}
