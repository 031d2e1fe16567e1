/*
 * Converts the header variant of a dictionary tab item between JSON and OnDictionaryContentHeader.
 * fromJson collects four named fields in any order, reading the two colour fields as nested
 * objects. text and suffix are optional, while both colours are required. toJson writes all four
 * names in a fixed order into an object that the caller has opened.
 */
package app.graphql.adapter

import app.graphql.adapter.DictionaryTabContentItemFlatFragment.BarColor
import app.graphql.adapter.DictionaryTabContentItemFlatFragment.OnDictionaryContentHeader
import app.graphql.adapter.DictionaryTabContentItemFlatFragment.TextColor
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj

object DictionaryHeaderAdapter : Adapter<OnDictionaryContentHeader> {

    /**
     * Each name's position in this list is the index that the when branches in fromJson match on.
     */
    private val RESPONSE_NAMES = listOf("text", "textColor", "barColor", "suffix")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): OnDictionaryContentHeader {
        var text: String? = null
        var textColor: TextColor? = null
        var barColor: BarColor? = null
        var suffix: String? = null

        // A name that appears twice keeps its last value, because every match reassigns the
        // variable.
        while(true) {
            when(reader.selectName(RESPONSE_NAMES)) {
                0 -> text = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                // obj(true) wraps the colour adapter so that it opens and closes the nested JSON
                // object itself, with buffering turned on.
                1 -> textColor = BannerColorAdapter.obj(true).fromJson(reader, customScalarAdapters)
                2 -> barColor = BarColorAdapter.obj(true).fromJson(reader, customScalarAdapters)
                3 -> suffix = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // For example, {"text":"A","barColor":{}} gets through the loop but then throws at
        // textColor, because only text and suffix may stay null.
        return OnDictionaryContentHeader(
                text = text,
                textColor = textColor
                ?: missingField(reader, "textColor"),
                barColor = barColor
                ?: missingField(reader, "barColor"),
                suffix = suffix
        )
    }

    /**
     * A null text or suffix is still written, as a JSON null under its name, so the output always
     * has all four keys.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: OnDictionaryContentHeader) {
        writer.name("text")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.text)
        writer.name("textColor")
        BannerColorAdapter.obj(true).toJson(writer, customScalarAdapters, value.textColor)
        writer.name("barColor")
        BarColorAdapter.obj(true).toJson(writer, customScalarAdapters, value.barColor)
        writer.name("suffix")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.suffix)
    }
}
