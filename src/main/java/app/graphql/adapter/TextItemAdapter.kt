/*
 * Converts a text item's color object into DictionaryContentFormattedTextFragment.Color. It reads
 * __typename, then reads the colorThemePair fragment from the same object through
 * ColorThemePairAdapter. Like ImageUrlAdapter it rewinds the reader, so whoever reads this object
 * must supply a reader that supports rewind.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object TextItemAdapter : Adapter<DictionaryContentFormattedTextFragment.Color> {
    private val RESPONSE_NAMES = listOf("__typename")

    @Suppress("NAME_SHADOWING")
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): DictionaryContentFormattedTextFragment.Color {
        var typename: String? = null

        // The first pass matches only __typename and stops at anything else.
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // The fragment fields are read from the same object.
        reader.rewind()
        val colorTheme = ColorThemePairAdapter.fromJson(reader, customScalarAdapters)
        // missingField throws, so typename is non-null at the constructor. The local colorTheme
        // fills the colorThemePair field.
        if (typename == null) {
            missingField(reader, "__typename")
        }
        return DictionaryContentFormattedTextFragment.Color(
            __typename = typename,
            colorThemePair = colorTheme
        )
    }

    /**
     * Writes __typename and then ColorThemePairAdapter's keys into one object that the caller
     * opens.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: DictionaryContentFormattedTextFragment.Color) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        ColorThemePairAdapter.toJson(writer, customScalarAdapters, value.colorThemePair)
    }
}
