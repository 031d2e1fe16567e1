/*
 * Defines a GraphQL query that fetches one guided-story playthrough by id. Apollo sends the
 * document() text with the id variable written by serializeVariables. adapter() then turns the
 * JSON response into Data, which wraps a single GetGuidedStoryPlaythrough holding its __typename
 * and the parsed GuidedStoryPlaythroughFragment. Equality and hashing of the query rest on id
 * alone.
 */
package com.quasadex.shared

import app.graphql.adapters.GuidedStoryPlaythroughAdapter
import app.graphql.adapters.IdVariablesAdapter
import app.graphql.adapter.GuidedStoryPlaythroughFragment
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.ObjectType
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj

class GetCyoaStorylineQuery(
  val id: String,
) : Query<GetCyoaStorylineQuery.Data> {
  /**
   * The text bundles both fragment definitions because GuidedStoryPlaythroughFragment spreads
   * GuidedStoryFragment inside story; a GraphQL operation that uses an undefined fragment is
   * rejected, so neither can be dropped.
   */
  companion object GetCyoaStorylineQueryDocument {
    // GraphQL operation document sent to the server
    fun text(): String =
        "query GetCyoaStoryline(${"$"}id: String!) { getGuidedStoryPlaythrough(id: ${"$"}id) { __typename ...GuidedStoryPlaythroughFragment } }  fragment GuidedStoryFragment on GuidedStory { id status genre imageStyle titleImageUrl variants { id language title } }  fragment GuidedStoryPlaythroughFragment on GuidedStoryPlaythrough { id variantId story { __typename ...GuidedStoryFragment } steps { choiceIndex storyStep { id nodeId nodeStatus imageUrl content options { content } } } }"
  }

  // Response adapter for the operation's data
  override fun adapter(): Adapter<Data> = GuidedStoryPlaythroughAdapter.obj()

  // Operation document
  override fun document(): String = GetCyoaStorylineQueryDocument.text()

  // Writes the operation variables
  override fun serializeVariables(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean,
  ) {
    // IdVariablesAdapter receives the whole query instance rather than only id, along with the
    // scalar adapters and the default-values flag.
    IdVariablesAdapter.writeVariables(writer, this, customScalarAdapters, withDefaultValues)
  }

  /**
   * Every instance returns this same constant; it does not vary with the id variable.
   */
  override fun id(): String = "49e98a97d5780b8e884d164a6156288ba6b2e4f138555aaa5d0d15f231093122"

  override fun name(): String = "GetCyoaStoryline"

  /**
   * Declares the root field data of type Query with no selections listed here; parsing the
   * response fields is left to adapter().
   */
  override fun rootField(): CompiledField =
      CompiledField.Builder(name = "data", type = ObjectType.Builder(name = "Query").build())
          .selections(emptyList())
          .build()

  /**
   * Two queries with equal id strings are equal even when they are distinct objects.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true

    if (other !is GetCyoaStorylineQuery) return false

    if (id != other.id) return false

    return true
  }

  override fun hashCode(): Int {
    return id.hashCode()
  }

  override fun toString(): String {
    return "GetCyoaStorylineQuery(id=$id)"
  }

  /**
   * Holds the single non-null playthrough under the response's root field name; equality and
   * hashing delegate to that playthrough.
   */
  class Data(
    val getGuidedStoryPlaythrough: GetGuidedStoryPlaythrough,
  ) : Query.Data {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true

      if (other !is Data) return false

      if (getGuidedStoryPlaythrough != other.getGuidedStoryPlaythrough) return false

      return true
    }

    override fun hashCode(): Int {
      return getGuidedStoryPlaythrough.hashCode()
    }

    override fun toString(): String {
      return "Data(getGuidedStoryPlaythrough=$getGuidedStoryPlaythrough)"
    }
  }

  /**
   * Pairs the __typename reported by the server with the fragment data parsed from the same
   * response object.
   */
  class GetGuidedStoryPlaythrough(
    val __typename: String,
    val guidedStoryPlaythroughFragment: GuidedStoryPlaythroughFragment,
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true

      if (other !is GetGuidedStoryPlaythrough) return false

      if (__typename != other.__typename) return false
      if (guidedStoryPlaythroughFragment != other.guidedStoryPlaythroughFragment) return false

      return true
    }

    override fun hashCode(): Int {
      // Uses the usual 31-multiplier combination: a typename hash of 7 and a fragment hash of 2
      // give 7 * 31 + 2 = 219; Int overflow simply wraps around.
      return __typename.hashCode() * 31 + guidedStoryPlaythroughFragment.hashCode()
    }

    override fun toString(): String {
      return "GetGuidedStoryPlaythrough(__typename=${__typename}, guidedStoryPlaythroughFragment=${guidedStoryPlaythroughFragment})"
    }
  }
}
