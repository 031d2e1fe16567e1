/*
 * Converts the data root of SearchSchoolQuery, whose one field schoolSignUpSearch is optional,
 * between JSON and SearchSchoolQuery.Data. The nested object goes through ResultsAdapter wrapped
 * by obj() and nullable(), so both a JSON null and an absent key give null rather than an error.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.json.JsonReader
import com.quasadex.shared.SearchSchoolQuery
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj

object SchoolSignUpSearchAdapter : Adapter<SearchSchoolQuery.Data> {
  private val RESPONSE_NAMES = listOf(
    "schoolSignUpSearch",
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SearchSchoolQuery.Data {
    var schoolSignUpSearch: SearchSchoolQuery.SchoolSignUpSearch? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> schoolSignUpSearch = ResultsAdapter.obj().nullable().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    return SearchSchoolQuery.Data(
      schoolSignUpSearch
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: SearchSchoolQuery.Data,
  ) {
    writer.name("schoolSignUpSearch")
    // A null schoolSignUpSearch is still written, as the key followed by a JSON null.
    ResultsAdapter.obj().nullable().toJson(writer, customScalarAdapters, value.schoolSignUpSearch)
  }
}
