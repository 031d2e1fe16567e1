package app.graphql.adapters

import com.apollographql.apollo.api.json.JsonReader
import com.quasadex.shared.GetCyoaStoriesQuery

object GuidedStoriesAdapter : U2.a_2<GetCyoaStoriesQuery.Data> {
  private val RESPONSE_NAMES = listOf(
    "getGuidedStories",
  )

  /**
   * getGuidedStories is a required list. An empty list is valid, and only a missing key reaches
   * U2.f_2.a.
   */
  override fun b(reader: JsonReader, customScalarAdapters: U2.p_2):
      GetCyoaStoriesQuery.Data {
    var getGuidedStories: List<GetCyoaStoriesQuery.GetGuidedStory>? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> getGuidedStories = U2.b_2.a(U2.b_2.c(TypenameDataAdapter, true)).b(reader, customScalarAdapters)
        else -> break
      }
    }
    return GetCyoaStoriesQuery.Data(
      getGuidedStories = getGuidedStories ?: U2.f_2.a(reader, "getGuidedStories")
    )
  }

  override fun a(
    writer: Y2.d_2,
    customScalarAdapters: U2.p_2,
    `value`: GetCyoaStoriesQuery.Data,
  ) {
    writer.P0("getGuidedStories")
    // The list is written with the same element adapter that reading uses, so each element
    // round-trips the same way.
    U2.b_2.a(U2.b_2.c(TypenameDataAdapter, true)).d(writer, customScalarAdapters,
        value.getGuidedStories)
  }
}
