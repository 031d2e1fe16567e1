/*
 * Reads and writes the text of a styled banner, made of __typename plus the translated text that
 * TranslatedTextAdapter parses from the same JSON object. fromJson scans for __typename, rewinds,
 * and hands the object to TranslatedTextAdapter; toJson writes __typename and lets that adapter
 * add its field.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object StyledTextAdapter3 : Adapter<QueryBannerStyledText.Text> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): QueryBannerStyledText.Text {
        var _typename: String? = null

        while (true) {
            when (reader.selectName(RESPONSE_KEYS)) {
                0 -> _typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        reader.rewind()

        val bannerText = TranslatedTextAdapter.fromJson(reader, customScalarAdapters)


        // missingField throws, so past this check _typename is known to be non-null and can be
        // passed as a String; an object without __typename has by then already been read by
        // TranslatedTextAdapter.
        if (_typename == null) {
            missingField(reader, "__typename")
        }


        return QueryBannerStyledText.Text(
            __typename = _typename,
            queryBannerText = bannerText
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: QueryBannerStyledText.Text,
    ) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        TranslatedTextAdapter.toJson(writer, customScalarAdapters, value.queryBannerText)
    }
}

private val RESPONSE_KEYS: List<String> = listOf("__typename")
