/*
 * Reads and writes a header colour, held as __typename plus the fields of a colour theme pair
 * fragment, all in one JSON object. fromJson reads __typename, rewinds, and hands the whole object
 * to ColorThemePairAdapter; toJson writes __typename and lets that adapter append its fields.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object DictionaryContentFragmentAdapter : Adapter<DictionaryTabContentItemFlatFragment.HeaderColor> {
  private val Keys = listOf("__typename")

  override fun fromJson(
    reader: JsonReader,
    customScalarAdapters: CustomScalarAdapters
  ): DictionaryTabContentItemFlatFragment.HeaderColor {
    var typename: String? = null
    while (true) {
      when (reader.selectName(Keys)) {
        0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // ColorThemePairAdapter needs the object from its first field, so the reader is rewound after
    // the typename pass.
    reader.rewind()
    val json = ColorThemePairAdapter.fromJson(reader, customScalarAdapters)

    // This check runs after ColorThemePairAdapter, so an error inside that adapter is raised
    // before a missing __typename would be reported.
    if (typename == null) {
      missingField(reader, "__typename")
    }

    return DictionaryTabContentItemFlatFragment.HeaderColor(
      __typename = typename,
      colorThemePair = json
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: DictionaryTabContentItemFlatFragment.HeaderColor
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    ColorThemePairAdapter.toJson(writer, customScalarAdapters, value.colorThemePair)
  }
}
