/*
 * Defines the VerifyResetPasswordToken GraphQL mutation, which sends a ResetPasswordData input and
 * reads back a nullable Boolean. AccountInputVariablesWriter writes the $input variable and
 * ResetPasswordDataAdapter parses the reply. Two instances are equal when their inputs are equal.
 */
package com.quasadex.shared

import app.graphql.adapters.AccountInputVariablesWriter
import app.graphql.adapters.ResetPasswordDataAdapter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import app.account.request.ResetPasswordData
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.ObjectType

class VerifyResetPasswordTokenMutation(val input: ResetPasswordData) :
    Mutation<VerifyResetPasswordTokenMutation.VerifyResetPasswordTokenData> {

  /**
   * resetPassword is nullable, so a null from the server is kept as null and not turned into
   * false.
   */
  class VerifyResetPasswordTokenData(val resetPassword: Boolean?) : Mutation.Data {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is VerifyResetPasswordTokenData) return false

      if (resetPassword != other.resetPassword) return false

      return true
    }

    /**
     * A null result hashes to 0, the same as the usual nullable-field pattern.
     */
    override fun hashCode(): Int = resetPassword?.hashCode() ?: 0

    override fun toString(): String = "Data(resetPassword=$resetPassword)"
  }

  override fun id(): String = "5e54d393dc1eb05adfec3604f0e179b629a45a72fdb13ca0a625a73a27c6b65b"

  override fun name(): String = "VerifyResetPasswordToken"

  override fun rootField(): CompiledField =
      CompiledField.Builder(name = "data", type = ObjectType.Builder(name = "Mutation").build())
          .selections(emptyList())
          .build()

  override fun document(): String = VerifyResetPasswordTokenCompanion.document()

  override fun serializeVariables(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      withDefaults: Boolean,
  ) {
    // The input variable is written by AccountInputVariablesWriter from this mutation's input,
    // passing the withDefaults flag along.
    AccountInputVariablesWriter.writeInput(writer, this, customScalarAdapters, withDefaults)
  }

  override fun adapter(): Adapter<VerifyResetPasswordTokenData> = ResetPasswordDataAdapter.obj()

  /**
   * Equality follows input alone, which keeps it consistent with hashCode.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is VerifyResetPasswordTokenMutation) return false

    if (input != other.input) return false

    return true
  }

  override fun hashCode(): Int = input.hashCode()

  override fun toString(): String = "VerifyResetPasswordTokenMutation(input=$input)"

  companion object VerifyResetPasswordTokenCompanion {
    /**
     * The $input variable is passed as the resetPasswordData argument. The field has no selection
     * set, so it returns a scalar.
     */
    fun document(): String =
        "mutation VerifyResetPasswordToken(\$input: ResetPasswordData!) { resetPassword(resetPasswordData: \$input) }"
  }
}
