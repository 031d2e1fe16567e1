/*
 * Builds the banner title from one JSON object in two passes. The first pass scans only for
 * __typename; the second lets StyledTextAdapter2 read the whole object into the title's styled
 * text field. Writing mirrors this, putting both parts into a single object.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object TypenameValueAdapter : Adapter<QueryBannerIllustratedBanner.Title> {
  private val RESPONSE_NAMES: List<String> = listOf("__typename")
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): QueryBannerIllustratedBanner.Title {
    var typename: kotlin.String? = null
    // With only one name in the list, any selectName result other than 0 ends the loop.
    while(true) {
      when(reader.selectName(RESPONSE_NAMES)) {
        0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // The fragment adapter reads the same object again from its start.
    reader.rewind()
    val title = StyledTextAdapter2.fromJson(reader, customScalarAdapters)
    // This check runs after the fragment is parsed, so an error from the fragment is raised before
    // a missing __typename is reported.
    if (typename == null) missingField(reader, "__typename")
    return QueryBannerIllustratedBanner.Title(typename, title)
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: QueryBannerIllustratedBanner.Title) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    // No writer.name precedes this call, so the fragment's fields land beside __typename in the
    // same object and are not nested.
    StyledTextAdapter2.toJson(writer, customScalarAdapters, value.queryBannerStyledText)
  }
}
