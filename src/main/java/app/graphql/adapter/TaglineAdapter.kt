/*
 * Reads and writes a banner tagline as __typename plus a styled text fragment, both in one JSON
 * object. fromJson reads only __typename, rewinds, and lets StyledTextAdapter2 parse the whole
 * object. The rewind relies on BannerContentAdapter reading this field through obj(true), which
 * buffers the object.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object TaglineAdapter : Adapter<PageBanner.Tagline> {
    private val keys = listOf("__typename")

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): PageBanner.Tagline {
        var typename: String? = null
        while (true) {
            when (reader.selectName(keys)) {
                0 -> typename = StringAdapter.fromJson(
                    reader,
                    customScalarAdapters
                )
                else -> break
            }
        }

        // The typename loop has consumed the object, so the reader must go back to the start
        // before the styled text fields are read.
        reader.rewind()
        val _stageBanner_Tagline_TextContent_ = StyledTextAdapter2.fromJson(reader, customScalarAdapters)

        // This check comes after the fragment read, so errors from StyledTextAdapter2 surface
        // first.
        if (typename == null) {
            missingField(reader, "__typename")
        }

        return PageBanner.Tagline(
            typename,
            _stageBanner_Tagline_TextContent_
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: PageBanner.Tagline
    ) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        // The fragment's fields follow __typename in the same object, and the braces come from the
        // obj wrapper in BannerContentAdapter.
        StyledTextAdapter2.toJson(writer, customScalarAdapters, value.queryBannerStyledText)
    }
}
