/*
 * Reads and writes a category banner's background color, which pairs a __typename with a
 * ColorThemePair fragment taken from the same JSON object. fromJson first collects __typename,
 * then rewinds so ColorThemePairAdapter reads the object from its first field. toJson writes
 * __typename and then lets that adapter append its fields to the object the caller opened.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object CategoryBannerBackgroundColorAdapter : Adapter<QueryBannerCategoryBannerWithEmbeddedBooks.BackgroundColor> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): QueryBannerCategoryBannerWithEmbeddedBooks.BackgroundColor {
        var _typename: String? = null
        // The loop stops at the first selectName result other than 0, which is the index of
        // __typename in RESPONSE_KEYS.
        while (true) {
            when (reader.selectName(RESPONSE_KEYS)) {
                0 -> _typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        reader.rewind()
        val bg = ColorThemePairAdapter.fromJson(reader, customScalarAdapters)
        return QueryBannerCategoryBannerWithEmbeddedBooks.BackgroundColor(
            __typename = _typename ?: missingField(reader, "__typename"),
            colorThemePair = bg
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: QueryBannerCategoryBannerWithEmbeddedBooks.BackgroundColor,
    ) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        ColorThemePairAdapter.toJson(writer, customScalarAdapters, value.colorThemePair)
    }
}

private val RESPONSE_KEYS: List<String> = listOf("__typename")
