/*
 * Converts a CoverURL between JSON and objects; the __typename field and the Covers fragment's
 * fields sit in one JSON object, so reading scans that object twice and writing puts both parts
 * into it.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object CoverUrlAdapter : Adapter<StudioBookCoverData.CoverURL> {

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): StudioBookCoverData.CoverURL {
        var typename: String? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // Restarts the current object so CoversAdapter can read its own fields from the beginning;
        // the reader must support rewinding.
        reader.rewind()
        val covers = CoversAdapter.fromJson(reader, customScalarAdapters)
        // Checked only after the fragment is read, so a missing __typename throws at this point.
        if (typename == null) missingField(reader, "__typename")
        return StudioBookCoverData.CoverURL(
            typename,
            covers
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: StudioBookCoverData.CoverURL) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

        CoversAdapter.toJson(writer, customScalarAdapters, value.covers)
    }

    private val RESPONSE_NAMES = listOf("__typename")
}
