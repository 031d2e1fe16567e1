/*
 * Converts the SchoolSignUpSearch object of SearchSchoolQuery to and from JSON. Its only field,
 * results, is optional, so a missing key is not an error.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.quasadex.shared.SearchSchoolQuery

object ResultsAdapter : Adapter<SearchSchoolQuery.SchoolSignUpSearch> {
  private val RESPONSE_NAMES = listOf("results")

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: SearchSchoolQuery.SchoolSignUpSearch
  ) {
    writeValue(writer, customScalarAdapters, value)
  }

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      SearchSchoolQuery.SchoolSignUpSearch {
    var results: List<SearchSchoolQuery.Result?>? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // Read from the inside out: SchoolPlaceAdapter reads each element as an object, each
        // element may be null, the elements form a list, and the whole list may be null.
        0 -> results =
            SchoolPlaceAdapter.obj().nullable().list().nullable()
            .fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // With no missingField check, an absent results key leaves the list null, the same as an
    // explicit null.
    return SearchSchoolQuery.SchoolSignUpSearch(
        results = results
    )
  }

  fun writeValue(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: SearchSchoolQuery.SchoolSignUpSearch
  ) {
    writer.name("results")
    // The results key is always written, so a null list goes out as a JSON null.
    SchoolPlaceAdapter.obj().nullable().list().nullable().toJson(writer,
        customScalarAdapters, value.results)
  }
}
