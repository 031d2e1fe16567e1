/*
 * Converts a cover title color object into
 * QueryBannerCategoryBannerWithEmbeddedBooks.CoverTitleColor and back, pairing the object's
 * __typename with a color theme pair fragment read from the same fields. Decoding scans for
 * __typename, rewinds to the object's start and lets ColorThemePairAdapter parse it in full.
 * Encoding writes __typename and then that adapter's fields straight into the object the caller
 * opened.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

internal object NodeTypenameAdapter: Adapter<QueryBannerCategoryBannerWithEmbeddedBooks.CoverTitleColor> {

    private val typenameOnly = listOf(
            "__typename"
    )

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: QueryBannerCategoryBannerWithEmbeddedBooks.CoverTitleColor) {
        writeValue(writer, customScalarAdapters, value)
    }

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): QueryBannerCategoryBannerWithEmbeddedBooks.CoverTitleColor {

        var __typename: String? = null
        // The scan ends on the first selectName result other than 0, so __typename may still be
        // null afterwards.
        while (true) {
            when (reader.selectName(typenameOnly)) {
                0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // The fragment is read from the same object, so start over
        reader.rewind()
        // The whole object is consumed here, before the name is validated below.
        val colorThemePair = ColorThemePairAdapter.fromJson(reader, customScalarAdapters)

        // missingField throws, so a CoverTitleColor is only ever built with a name.
        if(__typename == null){ missingField(reader, "__typename") }
        return QueryBannerCategoryBannerWithEmbeddedBooks.CoverTitleColor(
                __typename, colorThemePair
        )
    }

    /**
     * Begins no object of its own; ColorThemePairAdapter's fields follow __typename inside the
     * caller's open object.
     */
    fun writeValue(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: QueryBannerCategoryBannerWithEmbeddedBooks.CoverTitleColor) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        ColorThemePairAdapter.toJson(writer, customScalarAdapters, value.colorThemePair)
    }


}
