/*
 * Converts one styled text item, a string plus a styles object, to FormattedTextFragment.TextItem
 * and back. styles goes through TextStyleAdapter2 wrapped by obj(), which opens and closes that
 * nested object without buffering it. fromJson takes the two fields in any order and requires
 * both.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj

object RichTextAdapter : Adapter<FormattedTextFragment.TextItem> {

    private val RESPONSE_NAMES = listOf("text", "styles")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): FormattedTextFragment.TextItem {

        var text: String? = null
        var styles: FormattedTextFragment.Styles? = null

        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> text = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> styles = TextStyleAdapter2.obj().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // missingField throws, so an item that has text but no styles key still fails.
        if (text == null) missingField(reader, "text")
        if (styles == null) missingField(reader, "styles")

        return FormattedTextFragment.TextItem(
            text = text,
            styles = styles

        )
    }

    /**
     * Writes text, then styles; the braces around the item come from the caller's wrapper.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: FormattedTextFragment.TextItem) {

        writer.name("text")
        StringAdapter.toJson(writer, customScalarAdapters, value.text)
        writer.name("styles")
        TextStyleAdapter2.obj().toJson(writer, customScalarAdapters, value.styles)
    }
}
