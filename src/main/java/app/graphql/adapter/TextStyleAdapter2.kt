package app.graphql.adapter

import app.graphql.adapter.ApolloAdapters.Adapter
import app.graphql.adapter.ApolloAdapters.Adapters
import app.graphql.adapter.ApolloAdapters.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

/**
 * Adapter for FormattedText.Styles
 */
object TextStyleAdapter2 : Adapter<FormattedText.Styles> {
    /**
     * All three flags are optional; no missingField checks follow because null is a valid value
     * for each.
     */
    private val RESPONSE_NAMES = listOf("italic", "bold", "underline")

    override fun fromResponse(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): FormattedText.Styles {
        var italic: Boolean? = null
        var bold: Boolean? = null
        var underline: Boolean? = null

        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // A JSON null or an absent key both leave the flag null, so callers cannot tell
                // the two apart.
                0 -> italic = Adapters.nullableBooleanAdapter.fromResponse(reader, customScalarAdapters)
                1 -> bold = Adapters.nullableBooleanAdapter.fromResponse(reader, customScalarAdapters)
                2 -> underline = Adapters.nullableBooleanAdapter.fromResponse(reader, customScalarAdapters)
                else -> break
            }
        }

        // Built even from an empty object, giving all three styles null.
        return FormattedText.Styles(
            italic = italic,
            bold = bold,
            underline = underline
        )
    }

    override fun toResponse(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: FormattedText.Styles
    ) {
        writer.name("italic")
        Adapters.nullableBooleanAdapter.toResponse(writer, customScalarAdapters, value.italic)
        writer.name("bold")
        Adapters.nullableBooleanAdapter.toResponse(writer, customScalarAdapters, value.bold)
        writer.name("underline")
        Adapters.nullableBooleanAdapter.toResponse(writer, customScalarAdapters, value.underline)
    }
}
