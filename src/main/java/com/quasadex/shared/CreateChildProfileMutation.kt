/*
 * Describes the CreateChildProfile GraphQL mutation to the Apollo runtime: an instance carries
 * only the input, while the name, id and document text are the same for every instance. Variables
 * are written by ProfileInputWriter, and CreateChildProfileAdapter reads the response into Data, a
 * list of nullable entries that each pair a __typename with a parsed ChildFragment.
 */
package com.quasadex.shared

import app.account.request.CreateChildProfileInput
import app.graphql.adapter.ChildFragment
import app.graphql.adapters.CreateChildProfileAdapter
import app.graphql.adapters.ProfileInputWriter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.ObjectType
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj

data class CreateChildProfileMutation(
  val input: CreateChildProfileInput
) : Mutation<CreateChildProfileMutation.Data> {
  override fun name(): String {
    return "CreateChildProfile"
  }

  /**
   * Root field data of type Mutation with an empty selection list, so no field structure is
   * described here.
   */
  override fun rootField(): CompiledField =
      CompiledField.Builder(name = "data", type = ObjectType.Builder(name = "Mutation").build())
          .selections(emptyList())
          .build()

  /**
   * Fixed constant, independent of the input values.
   */
  override fun id(): String {
    return "07167031aef59c2ef99aef5113e919349e85b56e846cb9b84eaa1fc5a203e751"
  }

  /**
   * Delegates to the companion so the text is reachable without an instance.
   */
  override fun document(): String {
    return Companion.document()
  }

  override fun serializeVariables(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    withDefaults: Boolean
  ) {
    // withDefaults is forwarded unchanged to the writer.
    ProfileInputWriter.writeInput(writer, this, customScalarAdapters, withDefaults)
  }

  override fun adapter(): Adapter<Data> {
    return CreateChildProfileAdapter.obj()
  }

  data class CreateChildProfile constructor(
    val __typename: String,

    val childFragment: ChildFragment
  )

  /**
   * List elements are nullable, so callers must handle null entries as well as an empty list.
   */
  data class Data(val createChildProfile: List<CreateChildProfile?>) :
      Mutation.Data

  companion object {
    /**
     * ChildFragment reaches NewParentDataFragment through parent, so both fragment definitions
     * must travel in this one string; the escaped dollar keeps $input a GraphQL variable rather
     * than a Kotlin template.
     */
    fun document(): String {
      return "" +
          "mutation CreateChildProfile(\$input: CreateChildProfileInput!) {" +
          " createChildProfile(input: \$input) {" +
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
}
