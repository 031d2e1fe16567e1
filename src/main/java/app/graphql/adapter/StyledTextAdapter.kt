/*
 * Converts one text run object into DictionaryContentFormattedTextFragment.TextItem, made of a
 * required text string and a required styles object. The styles object goes to TextStyleAdapter
 * through an obj adapter. That adapter opens and closes the nested object around
 * TextStyleAdapter's own reads and writes.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj

object StyledTextAdapter : Adapter<DictionaryContentFormattedTextFragment.TextItem> {
    private val RESPONSE_NAMES = listOf("text", "styles")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): DictionaryContentFormattedTextFragment.TextItem {
        var _text: String? = null
        var _styles: DictionaryContentFormattedTextFragment.Styles? = null
        loop@ while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> _text = StringAdapter.fromJson(reader, customScalarAdapters)
                // Unbuffered here, unlike the obj(true) calls used elsewhere among these adapters.
                1 -> _styles = TextStyleAdapter.obj().fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }
        // Both keys are required: a run without text or without styles throws through
        // missingField.
        return DictionaryContentFormattedTextFragment.TextItem(
            text = _text ?: missingField(reader, "text"),
            styles = _styles ?: missingField(reader, "styles")
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: DictionaryContentFormattedTextFragment.TextItem) {
        writer.name("text")
        StringAdapter.toJson(writer, customScalarAdapters, value.text)
        writer.name("styles")
        TextStyleAdapter.obj().toJson(writer, customScalarAdapters, value.styles)
    }
}
