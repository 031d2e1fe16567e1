/*
 * Builds a GuidedStoryPlaythroughFragment.Story from a JSON object by reading its __typename,
 * rewinding, and letting GuidedStoryDataAdapter parse the same object into the guidedStoryFragment
 * part. The rewind only works on a buffered reader, as obj(true) provides. write puts __typename
 * first and then the fragment's fields, with no object boundaries of its own.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

@Suppress("UNCHECKED_CAST")
object TypenameAndNodeFragmentAdapter : Adapter<GuidedStoryPlaythroughFragment.Story> {
  private val RESPONSE_KEYS: List<String> = listOf(
      "__typename"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GuidedStoryPlaythroughFragment.Story {
    var typename: String? = null
    while (true) {
      when (reader.selectName(RESPONSE_KEYS)) {
        0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // The fragment adapter reads the same object again from its start
    reader.rewind()
    val fragment = GuidedStoryDataAdapter.fromJson(reader, customScalarAdapters)
    // The __typename check comes after the fragment parse, so a failure inside
    // GuidedStoryDataAdapter is reported before a missing __typename.
    if (typename == null) missingField(reader, "__typename")
    return GuidedStoryPlaythroughFragment.Story(
        typename,
        fragment
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`: GuidedStoryPlaythroughFragment.Story)
      {
    write(writer, customScalarAdapters, value)
  }

  fun write(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`: GuidedStoryPlaythroughFragment.Story) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

    // Called without obj(), so its output is added to the object the caller already opened.
    GuidedStoryDataAdapter.toJson(writer, customScalarAdapters, value.guidedStoryFragment)
  }
}
