package app.graphql.adapters

import com.apollographql.apollo.api.json.JsonReader
import com.quasadex.shared.SearchSchoolQuery

object SchoolSignUpSearchAdapter : U2.a_2<SearchSchoolQuery.Data> {
  private val RESPONSE_NAMES = listOf(
    "schoolSignUpSearch",
  )

  /**
   * schoolSignUpSearch may be null. No fallback runs when it is missing.
   */
  override fun b(reader: JsonReader, customScalarAdapters: U2.p_2): SearchSchoolQuery.Data {
    var schoolSignUpSearch: SearchSchoolQuery.SchoolSignUpSearch? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // The ResultsAdapter chain is wrapped once more by U2.b_2.b, so reading and writing must
        // wrap it in the same way.
        0 -> schoolSignUpSearch = U2.b_2.b(U2.b_2.d(ResultsAdapter, false, 1, null)).b(reader, customScalarAdapters)
        else -> break
      }
    }
    return SearchSchoolQuery.Data(
      schoolSignUpSearch
    )
  }

  override fun a(
    writer: Y2.d_2,
    customScalarAdapters: U2.p_2,
    `value`: SearchSchoolQuery.Data,
  ) {
    writer.P0("schoolSignUpSearch")
    // This must mirror the read chain exactly, or round-trips will disagree.
    U2.b_2.b(U2.b_2.d(ResultsAdapter, false, 1, null)).a(writer, customScalarAdapters, value.schoolSignUpSearch)
  }
}
