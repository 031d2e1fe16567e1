/*
 * Maps the subheader variant of a dictionary tab item to and from an object with one optional
 * "text" field. fromJson reads that field when it is present. toJson always writes it back under
 * the same name.
 */
package app.graphql.adapter

import app.graphql.adapter.DictionaryTabContentItemFlatFragment.OnDictionaryContentSubheader
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

object DictionarySubheaderAdapter : Adapter<OnDictionaryContentSubheader> {

    private val RESPONSE_NAMES = listOf("text")

    /**
     * Nothing here calls missingField, so an empty object {} gives text = null instead of an
     * error.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): OnDictionaryContentSubheader {
        var text: String? = null
        while(true) {
            when(reader.selectName(RESPONSE_NAMES)) {
                0 -> text = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        return OnDictionaryContentSubheader(
                text = text
        )
    }

    /**
     * text is written even when null, so the result is {"text":null} rather than an empty object.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: OnDictionaryContentSubheader) {
        writer.name("text")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.text)
    }
}
