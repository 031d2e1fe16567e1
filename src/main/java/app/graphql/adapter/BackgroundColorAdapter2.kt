/*
 * Reads a banner background color whose __typename sits beside the ColorThemePair fragment fields
 * in one JSON object. fromJson first picks out __typename, then rewinds the reader so
 * ColorThemePairAdapter can parse the same object from its start. toJson writes __typename and
 * then lets that adapter add the fragment fields to the same object.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object BackgroundColorAdapter2 : Adapter<QueryBannerIconGrid.BackgroundColor> {
  private val RESPONSE_NAMES = listOf("__typename")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): QueryBannerIconGrid.BackgroundColor {
    var typename: String? = null

    // Read the __typename field
    while (reader.selectName(RESPONSE_NAMES) == 0) {
      typename = StringAdapter.fromJson(reader, customScalarAdapters)
    }

    // Rewind the JSON reader so that the fields can be read again by the fragment adapter
    reader.rewind()

    val colorThemePair = ColorThemePairAdapter.fromJson(reader, customScalarAdapters)

    // A __typename missing from the object makes missingField fail the read.
    return QueryBannerIconGrid.BackgroundColor(
        __typename = typename ?: missingField(reader, "__typename"),
        colorThemePair = colorThemePair,
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: QueryBannerIconGrid.BackgroundColor) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

    ColorThemePairAdapter.toJson(writer, customScalarAdapters, value.colorThemePair)
  }
}
