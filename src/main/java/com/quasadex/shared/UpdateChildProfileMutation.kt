/*
 * Describes the UpdateChildProfile GraphQL mutation for the Apollo runtime, carrying an
 * UpdateChildProfileInput. InputVariableAdapter serializes that input, and
 * UpdateChildProfileAdapter parses the reply into a list of nullable UpdateChildProfile entries,
 * each holding a __typename and a ChildFragment. The selection set matches the create mutation, so
 * both yield the same child-and-parent shape.
 */
package com.quasadex.shared

import app.account.request.UpdateChildProfileInput
import app.graphql.adapter.ChildFragment
import app.graphql.adapters.InputVariableAdapter
import app.graphql.adapters.UpdateChildProfileAdapter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.ObjectType
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj

data class UpdateChildProfileMutation(
  val input: UpdateChildProfileInput
) : Mutation<UpdateChildProfileMutation.Data> {
  override fun name(): String {
    return "UpdateChildProfile"
  }

  /**
   * Constant per class; it does not vary with the input.
   */
  override fun id(): String {
    return "af64a27f39a58310320896e35e8c15509e9a587796db7c6ebe46be9420d109d7"
  }

  /**
   * Returns the shared companion text, so instances and callers without an instance see the same
   * string.
   */
  override fun document(): String {
    return Companion.document()
  }

  override fun serializeVariables(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    withDefaults: Boolean
  ) {
    // Delegated serialization; withDefaults is forwarded untouched.
    InputVariableAdapter.writeInput(writer, this, customScalarAdapters, withDefaults)
  }

  override fun adapter(): Adapter<Data> {
    return UpdateChildProfileAdapter.obj()
  }

  /**
   * Entries may be null, and the list may be empty.
   */
  data class Data(val updateChildProfile: List<UpdateChildProfile?>) :
      Mutation.Data

  /**
   * __typename is kept alongside the fragment data, matching the explicit __typename selection in
   * the document.
   */
  data class UpdateChildProfile constructor(
    val __typename: String,

    val childFragment: ChildFragment
  )

  companion object {
    /**
     * Every fragment spread in the operation must be defined in the same document, so
     * ChildFragment and the NewParentDataFragment it reaches through parent are both included;
     * each piece starts with a space so tokens stay separated after concatenation.
     */
    fun document(): String {
      return "" +
          "mutation UpdateChildProfile(\$input: UpdateChildProfileInput!) {" +
          " updateChildProfile(input: \$input) {" +
          " __typename" +
          " ...ChildFragment" +
          " }" +
          " } " +
          " fragment NewParentDataFragment on ParentType {" +
          " id" +
          " role" +
          " children {" +
          " avatar" +
          " birthdayYear" +
          " id" +
          " interests" +
          " name" +
          " }" +
          " doNotTrack" +
          " specialOffer" +
          " subscription {" +
          " channel" +
          " expiryDate" +
          " package" +
          " productId" +
          " purchaseToken" +
          " status" +
          " }" +
          " identifier" +
          " __typename" +
          " } " +
          " fragment ChildFragment on ChildType {" +
          " id" +
          " avatar" +
          " interests" +
          " name" +
          " birthdayYear" +
          " parent {" +
          " __typename" +
          " ...NewParentDataFragment" +
          " }" +
          " identifier" +
          " __typename" +
          " }"
    }
  }

    /**
     * Root field data with an empty selection list.
     */
    override fun rootField(): CompiledField =
        CompiledField.Builder(name = "data", type = ObjectType.Builder(name = "Mutation").build())
            .selections(emptyList())
            .build()
}
