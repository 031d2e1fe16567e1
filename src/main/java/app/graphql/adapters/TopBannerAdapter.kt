/*
 * Converts the TopBanner of an AllCategoryBooksQuery to and from JSON as a __typename plus the
 * banner data that BannerConfigAdapter reads from the same object. HomeTopBannerAdapter wraps it
 * in obj(true) and nullable(), so a null banner never reaches it there and the object it reads is
 * buffered.
 */
package app.graphql.adapters

import app.graphql.adapter.BannerConfigAdapter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.quasadex.shared.AllCategoryBooksQuery.TopBanner

object TopBannerAdapter : Adapter<TopBanner> {
  private val RESPONSE_KEYS = listOf("__typename")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): TopBanner {
    var __typename: String? = null
    while(true) {
      when (reader.selectName(RESPONSE_KEYS)) {
        0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // The rewind returns to the first field, so BannerConfigAdapter sees the whole object and not
    // just what follows __typename.
    reader.rewind()
    val queryBannerIllustratedBanner =
        BannerConfigAdapter.fromJson(reader, customScalarAdapters)

    return TopBanner(
      __typename = __typename ?: missingField(reader, "__typename"),
      queryBannerIllustratedBanner = queryBannerIllustratedBanner
    )
  }

  @Suppress("LocalVariableName")
  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: TopBanner) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    BannerConfigAdapter.toJson(writer, customScalarAdapters, value.queryBannerIllustratedBanner)
  }
}
