/*
 * Reads and writes the magic-link mutation data. Its single getMagicLink field may be null;
 * otherwise TokenUrlAdapter parses it as a token and url pair.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.quasadex.shared.GetMagicLinkMutation.Data
import com.quasadex.shared.GetMagicLinkMutation.MagicLink

object MagicLinkAdapter : Adapter<Data> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Data {
        var getMagicLink: MagicLink? = null
        while (reader.selectName(RESPONSE_NAMES) == 0) {
            getMagicLink = TokenUrlAdapter.obj().nullable().fromJson(reader, customScalarAdapters)
        }
        // There is no missingField check here: both {} and {"getMagicLink": null} produce
        // Data(null), so a null link cannot tell the two cases apart.
        return Data(getMagicLink)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Data) {
        writer.name("getMagicLink")
        TokenUrlAdapter.obj().nullable().toJson(writer, customScalarAdapters, value.getMagicLink)
    }

    private val RESPONSE_NAMES: List<String> = listOf("getMagicLink")
}
