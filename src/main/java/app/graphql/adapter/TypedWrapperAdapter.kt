/*
 * Maps a TopLogoImage to and from a single JSON object that carries both __typename and the image
 * fields. fromJson reads __typename, rewinds, and lets ImageAdapter parse the object again from
 * its start, so where __typename sits among the fields does not matter; toJson emits __typename
 * followed by whatever ImageAdapter writes.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object TypedWrapperAdapter :
    Adapter<QueryBannerIllustratedBanner.TopLogoImage> {
  private val RESPONSE_NAMES = listOf("__typename")

  override fun fromJson(
    reader: com.apollographql.apollo.api.json.JsonReader,
    customScalarAdapters: CustomScalarAdapters
  ): QueryBannerIllustratedBanner.TopLogoImage {
    var typename: String? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 ->
          typename =
            StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Go back to the start of the object so the fragment adapter reads it again
    reader.rewind()
    // ImageAdapter reads the rewound object from its start, including the __typename already read
    // above.
    val image = ImageAdapter.fromJson(reader, customScalarAdapters)
    if (typename == null) missingField(reader, "__typename")
    return QueryBannerIllustratedBanner.TopLogoImage(typename, image)
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: QueryBannerIllustratedBanner.TopLogoImage
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    ImageAdapter.toJson(writer, customScalarAdapters, value.queryBannerImage)
  }
}
