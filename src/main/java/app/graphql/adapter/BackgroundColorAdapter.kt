/*
 * Converts a PageBanner.BackgroundColor to and from JSON by reading one object twice. It first
 * scans for __typename, then rewinds so ColorThemePairAdapter can read the same object into
 * colorThemePair. Writing emits __typename and then hands the writer to that adapter.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object BackgroundColorAdapter : Adapter<PageBanner.BackgroundColor> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PageBanner.BackgroundColor {
        var __typename: String? = null
        while (true) {
            
            when(reader.selectName(RESPONSE_NAMES)) {
                0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // Returns to the object's start, so ColorThemePairAdapter also sees the keys the loop
        // consumed or passed over. The reader must be buffered for this.
        reader.rewind()
        val colorThemePair = ColorThemePairAdapter.fromJson(reader, customScalarAdapters)
        // missingField throws, so after this check __typename is a non-null String for the
        // constructor.
        if (__typename == null) {
            missingField(reader, "__typename")
        }
        return PageBanner.BackgroundColor(
            __typename = __typename,
            colorThemePair = colorThemePair
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: PageBanner.BackgroundColor) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        // No key is written before the fragment, and there is no beginObject here, so the caller
        // opens and closes the surrounding object.
        ColorThemePairAdapter.toJson(writer, customScalarAdapters, value.colorThemePair)
    }

    private val RESPONSE_NAMES: List<String> = listOf("__typename")
}
