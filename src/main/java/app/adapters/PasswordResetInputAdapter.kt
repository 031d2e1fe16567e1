/*
 * Writes a ResetPasswordData as GraphQL input fields: identifier and token on every call, and
 * newPassword only when it is Optional.Present. fromJson always throws because the type is only
 * sent, and the caller supplies the braces.
 */
package app.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.present
import app.account.request.ResetPasswordData

object PasswordResetInputAdapter : Adapter<ResetPasswordData> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ResetPasswordData {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ResetPasswordData) {
    writer.name("identifier")
    StringAdapter.toJson(writer, customScalarAdapters, value.identifier)
    writer.name("token")
    StringAdapter.toJson(writer, customScalarAdapters, value.token)
    // An Absent newPassword drops the key, while Present(null) sends "newPassword":null. The key
    // and its value stay together inside the check, so neither is ever written alone.
    if (value.newPassword is Optional.Present) {
      writer.name("newPassword")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.newPassword)
    }
  }
}
