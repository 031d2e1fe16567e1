/*
 * Reads and writes one step of a guided story playthrough,
 * GuidedStoryPlaythroughFragment.StoryStep, as a JSON object. fromJson gathers six fields by
 * index, requires nodeId and nodeStatus, and leaves the rest null when absent. write emits all six
 * names in the same order as RESPONSE_KEYS.
 */
package app.graphql.adapter

import app.adapters.GuidedStoryNodeStatusAdapter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.quasadex.shared.type.GuidedStoryNodeStatus

@Suppress("UNCHECKED_CAST")
object GuidedStoryNodeAdapter : Adapter<GuidedStoryPlaythroughFragment.StoryStep> {
  /**
   * The list position of each name is the index matched by the when branches below.
   */
  private val RESPONSE_KEYS: List<String> = listOf(
      "id",
      "nodeId",
      "nodeStatus",
      "imageUrl",
      "content",
      "options"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GuidedStoryPlaythroughFragment.StoryStep {
    var id: String? = null
    var nodeId: String? = null
    var nodeStatus: GuidedStoryNodeStatus? = null
    var imageUrl: String? = null
    var content: String? = null
    var options: List<GuidedStoryPlaythroughFragment.Option>? = null
    while (true) {
      // Any index outside 0 to 5 ends the loop. id is read as nullable here, while nodeId goes
      // through the non-nullable StringAdapter.
      when (reader.selectName(RESPONSE_KEYS)) {
        0 -> id = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        1 -> nodeId = StringAdapter.fromJson(reader, customScalarAdapters)
        // nodeStatus is converted to the GuidedStoryNodeStatus enum by the project's own adapter
        // and is not wrapped in nullable().
        2 -> nodeStatus = GuidedStoryNodeStatusAdapter.fromJson(reader, customScalarAdapters)
        3 -> imageUrl = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        4 -> content = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        // options is an optional list of objects, each read by an unbuffered
        // ContentAdapter3.obj(); a JSON null list becomes null.
        5 -> options = ContentAdapter3.obj().list().nullable().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // missingField throws, so reaching the constructor means both required values were present and
    // are smart-cast to non-null.
    if (nodeId == null) missingField(reader, "nodeId")
    if (nodeStatus == null) missingField(reader, "nodeStatus")
    return GuidedStoryPlaythroughFragment.StoryStep(
        id,
        nodeId,
        nodeStatus,
        imageUrl,
        content,
        options
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`: GuidedStoryPlaythroughFragment.StoryStep) {
    write(writer, customScalarAdapters, value)
  }

  /**
   * Writes only the fields; the enclosing object comes from the caller.
   */
  fun write(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`: GuidedStoryPlaythroughFragment.StoryStep) {
    writer.name("id")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.id)

    writer.name("nodeId")
    StringAdapter.toJson(writer, customScalarAdapters, value.nodeId)

    writer.name("nodeStatus")
    GuidedStoryNodeStatusAdapter.toJson(writer, customScalarAdapters, value.nodeStatus)

    writer.name("imageUrl")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.imageUrl)

    writer.name("content")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.content)

    writer.name("options")
    ContentAdapter3.obj().list().nullable().toJson(writer, customScalarAdapters, value.options)
  }
}
