/*
 * Reads and writes the BarColor of a dictionary header item, which pairs a __typename with a
 * ColorThemePair fragment stored in the same JSON object. Reading collects __typename, rewinds the
 * reader and hands the whole object to ColorThemePairAdapter. Writing emits __typename and then
 * lets that adapter append its fields.
 */
package app.graphql.adapter

import app.graphql.adapter.DictionaryTabContentItemFlatFragment.BarColor
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object BarColorAdapter : Adapter<BarColor> {
    private val fieldNames = listOf(
        "__typename"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): BarColor {
        var __typename: String? = null

        // The loop stops as soon as selectName returns anything other than index 0. If __typename
        // appears twice, the later value replaces the earlier one.
        while(true) {
            when(reader.selectName(fieldNames)) {
                0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // Rewind so the fragment adapter reads the same object from the start
        reader.rewind()
        val colorThemePairFragment = ColorThemePairAdapter.fromJson(reader, customScalarAdapters)

        if (__typename == null) missingField(reader, "__typename")

        return BarColor(
            __typename = __typename,
            colorThemePair = colorThemePairFragment
        )
    }

    /**
     * This method opens no object itself, so the caller must already have begun one and must close
     * it after the fragment fields are written.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: BarColor) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

        ColorThemePairAdapter.toJson(writer, customScalarAdapters, value.colorThemePair)
    }
}
