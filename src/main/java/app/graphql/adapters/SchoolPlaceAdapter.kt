package app.graphql.adapters

import com.apollographql.apollo.api.json.JsonReader
import com.quasadex.shared.SearchSchoolQuery

object SchoolPlaceAdapter : U2.a_2<SearchSchoolQuery.Result2> {
  private val RESPONSE_NAMES = listOf(
    "gPlacesId",
    "schoolName",
  )

  /**
   * Both fields are required strings. Keys can arrive in any order because the loop keys on the
   * selectName index.
   */
  override fun b(reader: JsonReader, customScalarAdapters: U2.p_2):
      SearchSchoolQuery.Result2 {
    var gPlacesId: String? = null
    var schoolName: String? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> gPlacesId = U2.b_2.a.b(reader, customScalarAdapters)
        1 -> schoolName = U2.b_2.a.b(reader, customScalarAdapters)
        else -> break
      }
    }
    // Each missing field is reported by its own name through U2.f_2.a. gPlacesId is checked first.
    return SearchSchoolQuery.Result2(
      gPlacesId = gPlacesId ?: U2.f_2.a(reader, "gPlacesId"),
      schoolName = schoolName ?: U2.f_2.a(reader, "schoolName")
    )
  }

  override fun a(
    writer: Y2.d_2,
    customScalarAdapters: U2.p_2,
    `value`: SearchSchoolQuery.Result2,
  ) {
    writer.P0("gPlacesId")
    U2.b_2.a.a(writer, customScalarAdapters, value.gPlacesId)

    writer.P0("schoolName")
    U2.b_2.a.a(writer, customScalarAdapters, value.schoolName)
  }
}
