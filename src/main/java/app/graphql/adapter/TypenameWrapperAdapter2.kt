/*
 * Builds the banner subtitle the same two-pass way as the title. A first scan picks up __typename,
 * then StyledTextAdapter2 reparses the whole object into the subtitle's styled text field. On
 * output, both parts are written flat into one object.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object TypenameWrapperAdapter2 : Adapter<QueryBannerIllustratedBanner.Subtitle> {
  private val RESPONSE_NAMES: List<String> = listOf("__typename")
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): QueryBannerIllustratedBanner.Subtitle {
    var typename: kotlin.String? = null
    // The loop reads only __typename and stops on any selectName result other than 0.
    while(true) {
      when(reader.selectName(RESPONSE_NAMES)) {
        0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // The fragment adapter reads the same object again from its start.
    reader.rewind()
    val subtitle = StyledTextAdapter2.fromJson(reader, customScalarAdapters)
    // Because the fragment is read first, a broken fragment fails before the missing __typename
    // check is reached.
    if (typename == null) missingField(reader, "__typename")
    return QueryBannerIllustratedBanner.Subtitle(typename, subtitle)
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: QueryBannerIllustratedBanner.Subtitle) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    // Called without a preceding name, so the styled text fields are written as siblings of
    // __typename, the same shape fromJson expects to reread.
    StyledTextAdapter2.toJson(writer, customScalarAdapters, value.queryBannerStyledText)
  }
}
