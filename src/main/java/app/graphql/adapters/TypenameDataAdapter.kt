/*
 * Reads and writes the GetGuidedStory object of GetCyoaStoriesQuery as a __typename plus the
 * fields of a guided story fragment in the same JSON object. fromJson reads __typename first,
 * rewinds, then has GuidedStoryDataAdapter read the fragment. writeValue writes __typename first,
 * then the fragment fields.
 */
package app.graphql.adapters

import app.graphql.adapter.GuidedStoryDataAdapter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.quasadex.shared.GetCyoaStoriesQuery

object TypenameDataAdapter : Adapter<GetCyoaStoriesQuery.GetGuidedStory> {
  private val RESPONSE_NAMES = listOf("__typename")

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters,
      `value`: GetCyoaStoriesQuery.GetGuidedStory) {
    writeValue(writer, customScalarAdapters, value)
  }

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      GetCyoaStoriesQuery.GetGuidedStory {
    var typename: String? = null
    while (true) {
      // Only __typename is taken on this pass; any other result ends it, and the fragment reads
      // the whole object after the rewind.
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // The fragment reads its fields from the start of the same object.
    reader.rewind()
    // The fragment comes before the __typename check, so missingField, which does not return, runs
    // only after the fragment read has succeeded.
    val guidedStoryFragment = GuidedStoryDataAdapter.fromJson(reader, customScalarAdapters)
    if(typename == null) {
      missingField(reader, "__typename")
    }
    return GetCyoaStoriesQuery.GetGuidedStory(
        __typename = typename, guidedStoryFragment = guidedStoryFragment
    )
  }

  fun writeValue(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: GetCyoaStoriesQuery.GetGuidedStory
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    GuidedStoryDataAdapter.toJson(writer, customScalarAdapters,
            value.guidedStoryFragment)
  }
}
