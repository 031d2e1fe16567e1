/*
 * Converts the formatted text fragment, whose only field is a required textItems array. Each
 * element is read and written by StyledTextAdapter wrapped in obj() and list(). Because obj() is
 * called without true, each element object is parsed without buffering.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj

object TextItemsAdapter : Adapter<DictionaryContentFormattedTextFragment> {
    private val RESPONSE_NAMES = listOf("textItems")

    @Suppress("NAME_SHADOWING")
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): DictionaryContentFormattedTextFragment {
        var textItems: List<DictionaryContentFormattedTextFragment.TextItem>? = null

        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // An empty array yields an empty list, which passes the check below. Only a
                // missing key triggers missingField.
                0 -> textItems = StyledTextAdapter.obj().list().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        if (textItems == null) {
            missingField(reader, "textItems")
        }
        return DictionaryContentFormattedTextFragment(
            textItems = textItems
        )
    }

    /**
     * Writes the textItems key and its array only; the caller opens the enclosing object.
     */
    @Suppress("NAME_SHADOWING")
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: DictionaryContentFormattedTextFragment) {
        writer.name("textItems")
        StyledTextAdapter.obj().list().toJson(writer, customScalarAdapters, value.textItems)
    }
}
