/*
 * Converts the style flags of a formatted text fragment; each flag may be true, false or null. No
 * field is required: any flag that is absent from the JSON or sent as null stays null. Writing
 * always emits all three names and uses JSON null for unset flags.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableBooleanAdapter

/**
 * Adapter for FormattedTextFragment.Styles
 */
object TextStyleAdapter2 : Adapter<FormattedTextFragment.Styles> {
    private val RESPONSE_NAMES = listOf("italic", "bold", "underline")

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): FormattedTextFragment.Styles {
        var italic: Boolean? = null
        var bold: Boolean? = null
        var underline: Boolean? = null

        // With no missingField checks, an empty object parses to Styles with all three flags null.
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> italic = NullableBooleanAdapter.fromJson(reader, customScalarAdapters)
                1 -> bold = NullableBooleanAdapter.fromJson(reader, customScalarAdapters)
                2 -> underline = NullableBooleanAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        return FormattedTextFragment.Styles(
            italic = italic,
            bold = bold,
            underline = underline
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: FormattedTextFragment.Styles
    ) {
        // Flags are written in the order of RESPONSE_NAMES, whatever order they were read in.
        writer.name("italic")
        NullableBooleanAdapter.toJson(writer, customScalarAdapters, value.italic)
        writer.name("bold")
        NullableBooleanAdapter.toJson(writer, customScalarAdapters, value.bold)
        writer.name("underline")
        NullableBooleanAdapter.toJson(writer, customScalarAdapters, value.underline)
    }
}
