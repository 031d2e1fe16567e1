/*
 * Parses and writes the text colour of a dictionary tab item as a __typename plus colour theme
 * data that ColorThemePairAdapter reads from the same JSON object. fromJson makes two passes over
 * one object: it first collects __typename, then rewinds so the nested adapter starts again at the
 * first field. The reader passed in must therefore support rewind.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object BannerColorAdapter : Adapter<DictionaryTabContentItemFlatFragment.TextColor> {
    private val RESPONSE_NAMES = listOf("__typename")
    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: DictionaryTabContentItemFlatFragment.TextColor
    ) {
        writeValue(writer, customScalarAdapters, value)
    }

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): DictionaryTabContentItemFlatFragment.TextColor {
        var typename: String? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // The fragment reads the same object again from the start
        reader.rewind()
        val colorThemePair = ColorThemePairAdapter.fromJson(reader, customScalarAdapters)
        // missingField throws, so typename is non-null past this check; a colour-pair parse error
        // is raised before a missing __typename is reported.
        if (typename == null) {
            missingField(reader, "__typename")
        }
        return DictionaryTabContentItemFlatFragment.TextColor(typename, colorThemePair)
    }

    fun writeValue(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: DictionaryTabContentItemFlatFragment.TextColor
    ) {
        // No object braces are written here; the caller opens the object, and the colour-pair
        // fields land in it after __typename.
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        ColorThemePairAdapter.toJson(writer, customScalarAdapters, value = value.colorThemePair)
    }
}
