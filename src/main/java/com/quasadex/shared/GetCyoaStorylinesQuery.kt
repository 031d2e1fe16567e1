/*
 * Defines a GraphQL query that fetches a list of guided-story playthroughs chosen by a
 * GetGuidedPlaythroughsInput object. serializeVariables hands the query to StoryInputWriter to
 * write the input variable, and the server runs the document() text.
 * GuidedStoryPlaythroughsAdapter then turns the JSON into Data holding one
 * GetGuidedStoryPlaythrough per returned item. Equality and hashing depend only on input.
 */
package com.quasadex.shared

import app.graphql.adapters.GuidedStoryPlaythroughsAdapter
import app.graphql.adapters.StoryInputWriter
import app.graphql.adapter.GuidedStoryPlaythroughFragment
import app.account.request.GetGuidedPlaythroughsInput
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.ObjectType
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj

class GetCyoaStorylinesQuery(
  val input: GetGuidedPlaythroughsInput,
) : Query<GetCyoaStorylinesQuery.Data> {
  /**
   * Carries the same fragment definitions as GetCyoaStorylineQuery, so each list element has
   * identical fields; both fragments must stay because GuidedStoryPlaythroughFragment spreads
   * GuidedStoryFragment.
   */
  companion object GetCyoaStorylinesQueryDocument {
    // GraphQL operation document sent to the server
    fun text(): String =
        "query GetCyoaStorylines(${"$"}input: GetGuidedPlaythroughsInput!) { getGuidedStoryPlaythroughs(input: ${"$"}input) { __typename ...GuidedStoryPlaythroughFragment } }  fragment GuidedStoryFragment on GuidedStory { id status genre imageStyle titleImageUrl variants { id language title } }  fragment GuidedStoryPlaythroughFragment on GuidedStoryPlaythrough { id variantId story { __typename ...GuidedStoryFragment } steps { choiceIndex storyStep { id nodeId nodeStatus imageUrl content options { content } } } }"
  }

  // Response adapter for the operation's data
  override fun adapter(): Adapter<Data> = GuidedStoryPlaythroughsAdapter.obj()

  // Operation document
  override fun document(): String = GetCyoaStorylinesQueryDocument.text()

  // Writes the operation variables
  override fun serializeVariables(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean,
  ) {
    // StoryInputWriter receives the entire query, not just input, and is left to serialize the
    // input object into the variables JSON.
    StoryInputWriter.writeInput(writer, this, customScalarAdapters, withDefaultValues)
  }

  /**
   * The same constant is returned whatever input holds.
   */
  override fun id(): String = "5864349679524949a7f5075a82874be90e11ed1e038015036be315cf3a3a9947"

  override fun name(): String = "GetCyoaStorylines"

  /**
   * Declares data of type Query with an empty selection list; field parsing happens in adapter().
   */
  override fun rootField(): CompiledField =
      CompiledField.Builder(name = "data", type = ObjectType.Builder(name = "Query").build())
          .selections(emptyList())
          .build()

  /**
   * Relies on GetGuidedPlaythroughsInput's own equals, so two queries match exactly when their
   * inputs compare equal.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true

    if (other !is GetCyoaStorylinesQuery) return false

    if (input != other.input) return false

    return true
  }

  override fun hashCode(): Int {
    return input.hashCode()
  }

  override fun toString(): String {
    return "GetCyoaStorylinesQuery(input=$input)"
  }

  /**
   * List equality compares elements pairwise in order, so the same playthroughs in a different
   * order make two Data values unequal.
   */
  class Data(
    val getGuidedStoryPlaythroughs: List<GetGuidedStoryPlaythrough>,
  ) : Query.Data {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true

      if (other !is Data) return false

      if (getGuidedStoryPlaythroughs != other.getGuidedStoryPlaythroughs) return false

      return true
    }

    override fun hashCode(): Int {
      // List.hashCode folds element hashes in order, so reordered items usually hash differently,
      // in line with equals.
      return getGuidedStoryPlaythroughs.hashCode()
    }

    override fun toString(): String {
      return "Data(getGuidedStoryPlaythroughs=$getGuidedStoryPlaythroughs)"
    }
  }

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
      // Same scheme as the single-playthrough class: a typename hash of 3 and a fragment hash of 5
      // give 3 * 31 + 5 = 98.
      return __typename.hashCode() * 31 + guidedStoryPlaythroughFragment.hashCode()
    }

    override fun toString(): String {
      return "GetGuidedStoryPlaythrough(__typename=${__typename}, guidedStoryPlaythroughFragment=${guidedStoryPlaythroughFragment})"
    }
  }
}
