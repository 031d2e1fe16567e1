/*
 * Writes the mutation's variables as JSON: the name "input", then the mutation's input object,
 * serialized by PasswordResetInputAdapter wrapped with obj() so the object's braces are written
 * around its fields.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import app.adapters.PasswordResetInputAdapter
import com.quasadex.shared.VerifyResetPasswordTokenMutation

object AccountInputVariablesWriter {
  fun writeInput(
    writer: JsonWriter,
    value: VerifyResetPasswordTokenMutation,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean,
  ) {
    writer.name("input")
    PasswordResetInputAdapter.obj().toJson(writer, customScalarAdapters, value.input)
  }
}
