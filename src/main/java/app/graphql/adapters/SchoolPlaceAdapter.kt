/*
 * Converts one school search result, two required strings gPlacesId and schoolName, between JSON
 * and SearchSchoolQuery.Result. fromJson collects both keys in whatever order they arrive and then
 * requires each, while toJson always writes gPlacesId before schoolName.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.json.JsonReader
import com.quasadex.shared.SearchSchoolQuery
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object SchoolPlaceAdapter : Adapter<SearchSchoolQuery.Result> {
  private val RESPONSE_NAMES = listOf(
    "gPlacesId",
    "schoolName",
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      SearchSchoolQuery.Result {
    var gPlacesId: String? = null
    var schoolName: String? = null
    // The order of RESPONSE_NAMES fixes the indices, 0 for gPlacesId and 1 for schoolName, so a
    // new key needs both an appended name and a matching branch.
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> gPlacesId = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> schoolName = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Each missing field is reported by its own name through  gPlacesId is checked first.
    return SearchSchoolQuery.Result(
      gPlacesId = gPlacesId ?: missingField(reader, "gPlacesId"),
      schoolName = schoolName ?: missingField(reader, "schoolName")
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: SearchSchoolQuery.Result,
  ) {
    // Keys are written inside the object the caller opened; no beginObject or endObject call
    // appears here.
    writer.name("gPlacesId")
    StringAdapter.toJson(writer, customScalarAdapters, value.gPlacesId)

    writer.name("schoolName")
    StringAdapter.toJson(writer, customScalarAdapters, value.schoolName)
  }
}
