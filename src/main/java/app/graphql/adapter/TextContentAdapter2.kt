/*
 * Reads and writes a banner button's text, which carries __typename plus the styled text fields in
 * one JSON object. fromJson takes __typename in a first pass, then rewinds and lets
 * StyledTextAdapter2 parse the same object.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object TextContentAdapter2 : Adapter<QueryBannerButton.Text> {
    private val RESPONSE_NAMES: List<String> = listOf("__typename")

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: QueryBannerButton.Text
    ) {
        write(writer, customScalarAdapters, value)
    }

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
            QueryBannerButton.Text {
        var __typename: String? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        reader.rewind()
        val styledText = StyledTextAdapter2.fromJson(
            reader, customScalarAdapters
        )

        // This check runs after the styled text is parsed. So when text is also missing, the error
        // reported is the one for "text".
        if (__typename == null) {
            missingField(reader, "__typename")
        }

        return QueryBannerButton.Text(
            __typename = __typename,
            queryBannerStyledText = styledText
        )
    }


    fun write(   writer: JsonWriter,    customScalarAdapters: CustomScalarAdapters,
                          value: QueryBannerButton.Text
    ) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        // Calling write here has the same effect as calling toJson, which only delegates to it.
        // The text, color and size names follow __typename in the same object.
        StyledTextAdapter2.write(writer, customScalarAdapters, value.queryBannerStyledText)
    }
}
