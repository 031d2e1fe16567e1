/*
 * Decodes and encodes the object nested under checkAppVersion in the force-update query, which
 * holds one required string field, type. CheckAppVersionAdapter reaches it through obj(), which
 * supplies the surrounding braces, so this adapter handles only the field inside them.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.quasadex.shared.CheckForceUpdateQuery.CheckAppVersion

object AppTypeAdapter : Adapter<CheckAppVersion> {
    private val RESPONSE_NAMES = listOf("type")

    @Suppress("NAME_SHADOWING")
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CheckAppVersion {
        var type: String? = null
        // selectName gives the index of the next field named in RESPONSE_NAMES, and any other
        // result ends the loop. A repeated type key is read again and overwrites the earlier
        // value.
        loop@ while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> type = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }

        // missingField throws, so an absent type fails the whole parse. Past this line type is
        // known to be non-null for the constructor.
        type ?: missingField(reader, "type")
        return CheckAppVersion(type)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: CheckAppVersion) {
        writer.name("type")
        StringAdapter.toJson(writer, customScalarAdapters, value.type)
    }
}
