/*
 * Parses and writes the AltText object of a query banner action by reading the same JSON object
 * twice: once for its __typename and once, after a rewind, through TranslatedTextAdapter as a
 * fragment. On output, the typename is written first and the fragment adapter then adds its own
 * fields to the same open object.
 */
package app.graphql.adapter

import app.graphql.adapter.QueryBannerAction.AltText
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object AltTextAdapter : Adapter<AltText> {
    private val fieldNames = listOf(
        "__typename"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AltText {
        var __typename: String? = null

        while(true) {
            when(reader.selectName(fieldNames)) {
                0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // Rewind so the fragment adapter reads the same object from the start
        reader.rewind()
        val queryBannerTextFragment = TranslatedTextAdapter.fromJson(reader, customScalarAdapters)

        // This check runs only after the fragment parse, so a fragment error surfaces before a
        // missing typename does. Because missingField never returns, __typename can be used as
        // non-null below.
        if (__typename == null) missingField(reader, "__typename")

        return AltText(
            __typename = __typename,
            queryBannerText = queryBannerTextFragment
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: AltText) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

        TranslatedTextAdapter.toJson(writer, customScalarAdapters, value.queryBannerText)
    }
}
