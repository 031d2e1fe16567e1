/*
 * Reads and writes the colour of a styled banner text as __typename plus colour theme data, which
 * ColorThemePairAdapter parses from the same object. This is the same two-pass scheme
 * BannerColorAdapter uses for a different target type. fromJson reads __typename, rewinds, then
 * lets the nested adapter read the object from its first field, so it needs a reader that can
 * rewind.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object ThemeColorAdapter : Adapter<QueryBannerStyledText.Color> {
  private val RESPONSE_NAMES = listOf("__typename")
  override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: QueryBannerStyledText.Color,
  ) {
    writeValue(writer, customScalarAdapters, value)
  }

  override fun fromJson(
      reader: JsonReader,
      customScalarAdapters: CustomScalarAdapters,
  ): QueryBannerStyledText.Color {
    var typename: String? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // The fragment reads the same object again from the start
    reader.rewind()
    val colorTheme = ColorThemePairAdapter.fromJson(reader, customScalarAdapters)
    // missingField throws; the check follows the colour-pair parse, so that parse's failures are
    // reported first.
    if (typename == null) {
      missingField(reader, "__typename")
    }
    return QueryBannerStyledText.Color(typename, colorTheme)
  }

  fun writeValue(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: QueryBannerStyledText.Color,
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    ColorThemePairAdapter.toJson(writer, customScalarAdapters, value = value.colorThemePair)
  }
}
