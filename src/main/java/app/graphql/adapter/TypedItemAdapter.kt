/*
 * Reads and writes QueryBannerIllustratedBanner.OptionalMainImage. It takes __typename from the
 * object, then rewinds and lets ImageAdapter read the same fields as the queryBannerImage
 * fragment. Writing mirrors this and puts the image fields into the same object after __typename.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object TypedItemAdapter : Adapter<QueryBannerIllustratedBanner.OptionalMainImage> {
  private val RESPONSE_NAMES = listOf("__typename")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      QueryBannerIllustratedBanner.OptionalMainImage {
    var typename: String? = null
    // This pass matches only __typename; the loop ends at the first other result.
    loop@ while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break@loop
      }
    }
    // The fragment reads the same object again from its start
    reader.rewind()
    val image = ImageAdapter.fromJson(reader, customScalarAdapters)
    // __typename is checked only after the fragment has been parsed, so a missing name fails after
    // ImageAdapter returns.
    return QueryBannerIllustratedBanner.OptionalMainImage(
      __typename = typename ?: missingField(reader, "__typename"),
      queryBannerImage = image
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: QueryBannerIllustratedBanner.OptionalMainImage
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    // No nested object is written: ImageAdapter's fields follow __typename inside the same object,
    // matching how fromJson reads them.
    ImageAdapter.toJson(writer, customScalarAdapters, value.queryBannerImage)
  }
}
