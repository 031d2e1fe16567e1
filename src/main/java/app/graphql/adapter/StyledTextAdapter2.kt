/*
 * Reads and writes a banner styled text object with a required text, a required color and an
 * optional size. fromJson matches field names against RESPONSE_NAMES and delegates text and color
 * to object adapters and size to TextSizeAdapter. It then rejects the object if text or color
 * never appeared.
 */
package app.graphql.adapter

import app.adapters.TextSizeAdapter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.quasadex.shared.type.TextSize

object StyledTextAdapter2  : Adapter<QueryBannerStyledText> {
    /**
     * List positions are the indexes selectName returns, so in the when below 0 is text, 1 is
     * color and 2 is size.
     */
    private val RESPONSE_NAMES: List<String> = listOf(
        "text",
        "color",
        "size",
    )

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: QueryBannerStyledText
    ) {
        write(writer, customScalarAdapters, value)
    }

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
            QueryBannerStyledText {
        var text: QueryBannerStyledText.Text? = null
        var color: QueryBannerStyledText.Color? = null
        var size: TextSize? = null

        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // obj(true) buffers the nested object before the inner adapter reads it.
                0 -> text =
                    StyledTextAdapter3.obj(true).fromJson(reader, customScalarAdapters)
                1 -> color =
                    ThemeColorAdapter.obj(true).fromJson(reader, customScalarAdapters)
                // size accepts JSON null and stays null when the field is absent, so it is never
                // checked afterwards.
                2 -> size = TextSizeAdapter.nullable().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // missingField throws, so text and color are non-null when QueryBannerStyledText is built.
        if (text == null) {
            missingField(reader, "text")
        }

        if (color == null) {
            missingField(reader, "color")
        }


        return QueryBannerStyledText(
            text = text,
            color = color,
            size = size,
        )
    }

    /**
     * All three names are always written, so a null size appears as an explicit null rather than
     * being left out.
     */
    fun write(   writer: JsonWriter,    customScalarAdapters: CustomScalarAdapters,
                          value: QueryBannerStyledText) {
        writer.name("text")
        StyledTextAdapter3.obj(true).toJson(writer,
            customScalarAdapters, value.text)
        writer.name("color")
        ThemeColorAdapter.obj(true).toJson(writer, customScalarAdapters,
            value.color)
        writer.name("size")
        TextSizeAdapter.nullable().toJson(writer, customScalarAdapters,  value.size)
    }
}
