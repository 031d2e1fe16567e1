/*
 * Describes the DeleteChildProfile GraphQL mutation for the Apollo runtime. A caller builds it
 * with a DeleteChildProfileInput. Apollo then writes the variables through InputWriter2 and parses
 * the response into Data through DeleteChildProfileAdapter. The query text sent is DOCUMENT, which
 * asks for the deleted child's ChildFragment fields, including the parent fragment that
 * ChildFragment nests.
 */
package com.quasadex.shared

import app.graphql.adapters.DeleteChildProfileAdapter
import app.graphql.adapters.InputWriter2
import app.graphql.adapter.ChildFragment
import app.account.request.DeleteChildProfileInput
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.ObjectType
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj

data class DeleteChildProfileMutation(
  val input: DeleteChildProfileInput,
) : Mutation<DeleteChildProfileMutation.Data> {
  /**
   * A constant returned as the operation id; it is not derived from DOCUMENT at runtime, so
   * editing the query text leaves it unchanged.
   */
  override fun id(): String = "b2c543514d21b343a0566035097921c4725547765262a2d8aa2d1bf36c7bfe72"

  override fun document(): String = DOCUMENT

  override fun name(): String = "DeleteChildProfile"

  /**
   * The root field is built with an empty selection list, so this description carries none of the
   * fields the query selects.
   */
  override fun rootField(): CompiledField =
      CompiledField.Builder(name = "data", type = ObjectType.Builder(name = "Mutation").build())
          .selections(emptyList())
          .build()

  /**
   * Hands the whole mutation, not just input, to InputWriter2.
   */
  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, withDefaultValues: Boolean) {
    InputWriter2.write(writer, this, customScalarAdapters, withDefaultValues)
  }

  override fun adapter(): Adapter<Data> = DeleteChildProfileAdapter.obj()

  companion object {
    // A getter that returns a literal; each \$ keeps $input as a GraphQL variable instead of
    // Kotlin string interpolation.
    val DOCUMENT: String
      get() =
        "mutation DeleteChildProfile(\$input: DeleteChildProfileInput!) { deleteChildProfile(input: \$input) { __typename ...ChildFragment } }  fragment NewParentDataFragment on ParentType { id role children { avatar birthdayYear id interests name } doNotTrack specialOffer subscription { channel expiryDate package productId purchaseToken status } identifier __typename }  fragment ChildFragment on ChildType { id avatar interests name birthdayYear parent { __typename ...NewParentDataFragment } identifier __typename }"
  }

  /**
   * The list itself is non-null, but any entry may be null.
   */
  data class Data(
    val deleteChildProfile: List<DeleteChildProfile?>,
  ) : Mutation.Data

  /**
   * Each entry keeps __typename next to the ChildFragment data parsed from the fragment spread.
   */
  data class DeleteChildProfile(
    val __typename: String,
    val childFragment: ChildFragment,
  )
}
