/*
 * Reads and writes the style flags of a formatted text run into
 * DictionaryContentFormattedTextFragment.Styles. Every member is optional. The four flags go
 * through NullableBooleanAdapter, and color goes through TextItemAdapter in a buffered, nullable
 * obj adapter. For that reason there is no missingField check, and an empty object yields Styles
 * with all five members null.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableBooleanAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj

object TextStyleAdapter : Adapter<DictionaryContentFormattedTextFragment.Styles> {
    /**
     * Positions here match the when branches: 0 italic, 1 bold, 2 underline, 3 smallCaps, 4 color.
     */
    private val RESPONSE_NAMES = listOf("italic", "bold", "underline", "smallCaps", "color")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): DictionaryContentFormattedTextFragment.Styles {
        var _italic: Boolean? = null
        var _bold: Boolean? = null
        var _underline: Boolean? = null
        var _smallCaps: Boolean? = null
        var _color: DictionaryContentFormattedTextFragment.Color? = null
        loop@ while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> _italic = NullableBooleanAdapter.fromJson(reader, customScalarAdapters)
                1 -> _bold = NullableBooleanAdapter.fromJson(reader, customScalarAdapters)
                2 -> _underline = NullableBooleanAdapter.fromJson(reader, customScalarAdapters)
                3 -> _smallCaps = NullableBooleanAdapter.fromJson(reader, customScalarAdapters)
                4 -> _color = TextItemAdapter.obj(true).nullable().fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }
        // A flag that is absent and one sent as JSON null both end up null, so the two cases
        // cannot be told apart after parsing.
        return DictionaryContentFormattedTextFragment.Styles(
            italic = _italic,
            bold = _bold,
            underline = _underline,
            smallCaps = _smallCaps,
            color = _color
        )
    }

    /**
     * All five keys are always written, and null members are emitted as JSON null rather than left
     * out.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: DictionaryContentFormattedTextFragment.Styles) {
        writer.name("italic")
        NullableBooleanAdapter.toJson(writer, customScalarAdapters, value.italic)
        writer.name("bold")
        NullableBooleanAdapter.toJson(writer, customScalarAdapters, value.bold)
        writer.name("underline")
        NullableBooleanAdapter.toJson(writer, customScalarAdapters, value.underline)
        writer.name("smallCaps")
        NullableBooleanAdapter.toJson(writer, customScalarAdapters, value.smallCaps)
        writer.name("color")
        TextItemAdapter.obj(true).nullable().toJson(writer, customScalarAdapters, value.color)
    }
}
