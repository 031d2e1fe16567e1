/*
 * Reads and writes the result of VerifyResetPasswordTokenMutation, a single optional Boolean,
 * resetPassword. Unlike the adapters that call missingField, this one does not treat an absent
 * field as an error.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableBooleanAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.quasadex.shared.VerifyResetPasswordTokenMutation.VerifyResetPasswordTokenData

object ResetPasswordDataAdapter : Adapter<VerifyResetPasswordTokenData> {

  private val responseNames = listOf(
      "resetPassword"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      VerifyResetPasswordTokenData {
    var resetPassword: Boolean? = null
    while (true) {
      when (reader.selectName(responseNames)) {
        0 -> resetPassword = NullableBooleanAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // If the name never appears, or its value is JSON null, resetPassword stays null and the
    // result is still built.
    return VerifyResetPasswordTokenData(
        resetPassword = resetPassword
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: VerifyResetPasswordTokenData,
  ) {
    writer.name("resetPassword")
    // A null value is written as JSON null rather than omitted, so the name is always present in
    // the output.
    NullableBooleanAdapter.toJson(writer, customScalarAdapters, value.resetPassword)
  }
}
