/*
 * Defines a GraphQL mutation with no variables whose text only calls anonymiseAccount, and whose
 * answer is one Boolean. The client sends the text from document() or the fixed id(), and
 * serializeVariables writes nothing. The object adapter from adapter() turns the response into
 * DeleteAccountData. The class holds no state, so every instance compares equal.
 */
package com.quasadex.shared

import app.graphql.adapters.AnonymiseAccountAdapter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.ObjectType

class DeleteAccountMutation : Mutation<DeleteAccountMutation.DeleteAccountData> {

  /**
   * Response payload: the Boolean returned by the anonymiseAccount field. Equality, hashing and
   * text output all depend on that one value.
   */
  class DeleteAccountData(val anonymiseAccount: Boolean) : Mutation.Data {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is DeleteAccountData) return false

      if (anonymiseAccount != other.anonymiseAccount) return false

      return true
    }

    override fun hashCode(): Int = anonymiseAccount.hashCode()

    override fun toString(): String = "Data(anonymiseAccount=$anonymiseAccount)"
  }

  /**
   * Fixed operation id that stands for the query text, so it has to stay paired with what
   * document() returns.
   */
  override fun id(): String = "e3027222aeb98f08dcc309d1c333fa3111f7238beeb6ad5b6505a411b2a303d9"

  override fun name(): String = "DeleteAccount"

  /**
   * The root field is typed as Mutation with an empty selection list, so it describes no fields
   * beyond the type.
   */
  override fun rootField(): CompiledField =
      CompiledField.Builder(name = "data", type = ObjectType.Builder(name = "Mutation").build())
          .selections(emptyList())
          .build()

  override fun document(): String = DeleteAccountCompanion.document()

  override fun serializeVariables(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      withDefaults: Boolean,
  ) {
    // The operation takes no variables.
  }

  /**
   * Response parsing is handed to AnonymiseAccountAdapter, wrapped by obj() as an adapter for a
   * JSON object.
   */
  override fun adapter(): Adapter<DeleteAccountData> = AnonymiseAccountAdapter.obj()

  /**
   * Compares by class only, so any two DeleteAccountMutation instances are equal; hashCode uses
   * the class hash to match.
   */
  override fun equals(other: Any?): Boolean = other != null && other::class == this::class

  override fun hashCode(): Int = this::class.hashCode()

  companion object DeleteAccountCompanion {
    fun document(): String = "mutation DeleteAccount { anonymiseAccount }"
  }
}
