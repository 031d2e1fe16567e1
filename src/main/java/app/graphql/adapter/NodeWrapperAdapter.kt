/*
 * Reads a banner dimensions object for its __typename, then rewinds and reads it again through
 * BannerDimensionsAdapter, storing both in QueryBannerIllustratedBanner.BannerDimensions.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object NodeWrapperAdapter : Adapter<QueryBannerIllustratedBanner.BannerDimensions> {
  private val FIELD_NAMES = listOf("__typename")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): QueryBannerIllustratedBanner.BannerDimensions {
    var __typename: String? = null
    while (true) {
      when (reader.selectName(FIELD_NAMES)) {
        0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Without the rewind, BannerDimensionsAdapter would start after the fields the loop consumed;
    // rewinding hands it the whole object from its first field.
    reader.rewind()
    val fragments = BannerDimensionsAdapter.fromJson(reader, customScalarAdapters)
    // This check runs after the fragment read, so a missing __typename is reported only once
    // BannerDimensionsAdapter has returned.
    if (__typename == null) { missingField(reader, "__typename") }
    return QueryBannerIllustratedBanner.BannerDimensions(
      __typename,
      fragments
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: QueryBannerIllustratedBanner.BannerDimensions) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    BannerDimensionsAdapter.toJson(writer, customScalarAdapters, value.queryBannerDimensions)
  }
}
