/*
 * Builds a TopLogoDimensions from one JSON object by reading its __typename and then rereading the
 * whole object through BannerDimensionsAdapter. The rewind between the two reads needs a reader
 * that can return to the start of the current object. On output, __typename and the dimension
 * fields go into the same object, one after the other.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object TypedLinkAdapter : Adapter<QueryBannerIllustratedBanner.TopLogoDimensions> {
  private val RESPONSE_NAMES = listOf("__typename")

  override fun fromJson(
    reader: com.apollographql.apollo.api.json.JsonReader,
    customScalarAdapters: CustomScalarAdapters
  ): QueryBannerIllustratedBanner.TopLogoDimensions {
    var typename: String? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 ->
          typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Go back to the start of the object so the fragment adapter reads it again
    reader.rewind()
    val dimensions =
      BannerDimensionsAdapter.fromJson(reader, customScalarAdapters)
    // Checked after the fragment read, so a missing __typename is reported only once
    // BannerDimensionsAdapter has finished.
    if (typename == null) missingField(reader, "__typename")
    return QueryBannerIllustratedBanner.TopLogoDimensions(typename, dimensions)
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: QueryBannerIllustratedBanner.TopLogoDimensions
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    BannerDimensionsAdapter.toJson(writer, customScalarAdapters, value.queryBannerDimensions)
  }
}
