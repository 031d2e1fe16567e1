/*
 * Converts a magic link between JSON and the MagicLink type. Its token and url are both required
 * strings, read and written by StringAdapter.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.quasadex.shared.GetMagicLinkMutation.MagicLink

object TokenUrlAdapter : Adapter<MagicLink> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): MagicLink {
        var token: String? = null
        var url: String? = null
        while (true) {
            // Index 0 is token and index 1 is url, following RESPONSE_NAMES. The order of keys in
            // the JSON does not matter, and the loop ends on any other return value.
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> token = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> url = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // token is checked first, so a response missing both fields reports token. An empty string
        // passes both checks.
        if (token == null) {
            missingField(reader, "token")
        }

        if (url == null) {
            missingField(reader, "url")
        }
        return MagicLink(token, url)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: MagicLink) {
        writer.name("token")
        val StringAdapter = StringAdapter
        StringAdapter.toJson(writer, customScalarAdapters, value.token)
        writer.name("url")
        StringAdapter.toJson(writer, customScalarAdapters, value.url)
    }

    private val RESPONSE_NAMES: List<String> = listOf("token", "url")
}
