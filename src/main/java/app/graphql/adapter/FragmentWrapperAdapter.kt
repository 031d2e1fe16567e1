/*
 * Reads a background colour object twice and keeps both results in
 * QueryBannerIllustratedBanner.BackgroundColor: first for its __typename, then, after rewinding,
 * through ColorThemePairAdapter.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object FragmentWrapperAdapter : Adapter<QueryBannerIllustratedBanner.BackgroundColor> {
  private val FIELD_NAMES = listOf("__typename")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): QueryBannerIllustratedBanner.BackgroundColor {
    var __typename: String? = null
    while (true) {
      when (reader.selectName(FIELD_NAMES)) {
        0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // rewind returns to the start of the current object, so ColorThemePairAdapter sees every
    // field, including __typename, instead of resuming where the loop stopped.
    reader.rewind()
    val fragments = ColorThemePairAdapter.fromJson(reader, customScalarAdapters)
    if (__typename == null) { missingField(reader, "__typename") }
    return QueryBannerIllustratedBanner.BackgroundColor(
      __typename,
      fragments
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: QueryBannerIllustratedBanner.BackgroundColor) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    // No name is written first, so the fragment's fields go flat into the same object right after
    // __typename.
    ColorThemePairAdapter.toJson(writer, customScalarAdapters, value.colorThemePair)
  }
}
