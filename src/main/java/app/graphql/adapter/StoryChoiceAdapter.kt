/*
 * Converts a GuidedStoryPlaythroughFragment.Step to and from JSON. A Step holds an optional
 * choiceIndex and a required storyStep, whose object GuidedStoryNodeAdapter reads and writes.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableIntAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj

object StoryChoiceAdapter : Adapter<GuidedStoryPlaythroughFragment.Step> {
  private val RESPONSE_NAMES = listOf("choiceIndex", "storyStep")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      GuidedStoryPlaythroughFragment.Step {
    var choiceIndex: Int? = null
    var storyStep: GuidedStoryPlaythroughFragment.StoryStep? = null
    loop@ while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // NullableIntAdapter accepts a JSON null, and choiceIndex is not checked afterwards, so it
        // stays null when the key is absent.
        0 -> choiceIndex = NullableIntAdapter.fromJson(reader, customScalarAdapters)
        // obj() is called without true here, so the nested object is read directly and is not
        // buffered.
        1 -> storyStep =
            GuidedStoryNodeAdapter.obj().fromJson(reader,
            customScalarAdapters)
        else -> break@loop
      }
    }
    // Only storyStep is required; if it is absent, missingField throws.
    return GuidedStoryPlaythroughFragment.Step(
      choiceIndex = choiceIndex,
      storyStep = storyStep ?: missingField(reader, "storyStep")
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: GuidedStoryPlaythroughFragment.Step
  ) {
    // choiceIndex is written even when it is null, which produces an explicit null entry.
    writer.name("choiceIndex")
    NullableIntAdapter.toJson(writer, customScalarAdapters, value.choiceIndex)
    writer.name("storyStep")
    GuidedStoryNodeAdapter.obj().toJson(writer, customScalarAdapters,
        value.storyStep)
  }
}
