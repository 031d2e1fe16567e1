/*
 * Converts banner text to and from a JSON object holding a single translatedText string, used by
 * StyledTextAdapter3 after it rewinds the reader.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object TranslatedTextAdapter : Adapter<QueryBannerText> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): QueryBannerText {
        var _translatedText : String? = null
        // The loop stops at the first selectName result other than 0, which is the index of
        // translatedText in RESPONSE_KEYS.
        while(true) {
            when(reader.selectName(RESPONSE_KEYS)) {
                0 -> _translatedText = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // missingField throws when translatedText never appeared, so QueryBannerText is never
        // built with a null text.
        return QueryBannerText(
            translatedText = _translatedText ?: missingField(reader, "translatedText")
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: QueryBannerText,
    ) {
        writer.name("translatedText")
        StringAdapter.toJson(writer, customScalarAdapters, value.translatedText)
    }

}

private val RESPONSE_KEYS: List<String> = listOf("translatedText")
