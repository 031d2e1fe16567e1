/*
 * Holds a guided story playthrough: the story, wrapped with its __typename, and the ordered steps
 * taken. Each Step pairs a nullable choiceIndex with a StoryStep whose id, imageUrl, content and
 * options may be null.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Fragment
import com.quasadex.shared.type.GuidedStoryNodeStatus

data class GuidedStoryPlaythroughFragment(
  val id: String,
  val variantId: String,
  val story: Story,
  val steps: List<Step>,
) : Fragment.Data {
  data class Story(
    val __typename: String,
    val guidedStoryFragment: GuidedStoryFragment,
  )
  data class Step(
    val choiceIndex: Int?,
    val storyStep: StoryStep,
  )
  data class StoryStep(
    val id: String?,
    val nodeId: String,
    val nodeStatus: GuidedStoryNodeStatus,
    val imageUrl: String?,
    val content: String?,
    val options: List<Option>?,
  )
  data class Option(
    val content: String,
  )
}
