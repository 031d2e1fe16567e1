/*
 * Converts the data root of GetCyoaStoriesQuery, a single required getGuidedStories array, between
 * JSON and GetCyoaStoriesQuery.Data. Each array element is a JSON object handled by
 * TypenameDataAdapter through obj(true), and list() maps the array to a Kotlin list in the same
 * order.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.json.JsonReader
import com.quasadex.shared.GetCyoaStoriesQuery
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj

object GuidedStoriesAdapter : Adapter<GetCyoaStoriesQuery.Data> {
  private val RESPONSE_NAMES = listOf(
    "getGuidedStories",
  )

  /**
   * getGuidedStories is a required list. An empty list is valid, and only a missing key reaches
   * 
   */
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      GetCyoaStoriesQuery.Data {
    var getGuidedStories: List<GetCyoaStoriesQuery.GetGuidedStory>? = null
    // Each matched key assigns its variable, so a repeated key overwrites the earlier value, and
    // any result other than the listed index ends the loop.
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> getGuidedStories = TypenameDataAdapter.obj(true).list().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    return GetCyoaStoriesQuery.Data(
      getGuidedStories = getGuidedStories ?: missingField(reader, "getGuidedStories")
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: GetCyoaStoriesQuery.Data,
  ) {
    writer.name("getGuidedStories")
    TypenameDataAdapter.obj(true).list().toJson(writer, customScalarAdapters,
        value.getGuidedStories)
  }
}
