/*
 * Handles the banner's main text the same way as the tagline: one JSON object holding __typename
 * and the fields of a styled text fragment. The typename pass is followed by a rewind so that
 * StyledTextAdapter2 can read the full object, which works because BannerContentAdapter reads this
 * field through obj(true).
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object TextContentAdapter : Adapter<PageBanner.TextContent> {
    private val keys = listOf("__typename")

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): PageBanner.TextContent {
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

        // Without this rewind, StyledTextAdapter2 would start at the end of the object and find
        // none of its fields.
        reader.rewind()
        val _stageBanner_TextContent_StyledTextContent_ = StyledTextAdapter2.fromJson(reader, customScalarAdapters)

        // The missing-typename check comes only after the fragment has been parsed.
        if (typename == null) {
            missingField(reader, "__typename")
        }

        return PageBanner.TextContent(
            typename,
            _stageBanner_TextContent_StyledTextContent_
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: PageBanner.TextContent
    ) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        // The fragment's keys are written straight after __typename, without opening a new object.
        StyledTextAdapter2.toJson(writer, customScalarAdapters, value.queryBannerStyledText)
    }
}
