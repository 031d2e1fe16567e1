/*
 * Decodes and encodes the data of the force-update query, whose only required field,
 * checkAppVersion, is delegated to AppTypeAdapter. The nested object goes through obj(), which
 * opens and closes its braces around AppTypeAdapter's field-only reads and writes.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.quasadex.shared.CheckForceUpdateQuery.CheckAppVersion
import com.quasadex.shared.CheckForceUpdateQuery.Data

object CheckAppVersionAdapter : Adapter<Data> {
    private val RESPONSE_NAMES = listOf("checkAppVersion")

    @Suppress("NAME_SHADOWING")
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Data {
        var checkAppVersion: CheckAppVersion? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // A plain, unbuffered obj() is enough here because AppTypeAdapter reads the object
                // in one pass without rewinding.
                0 -> checkAppVersion =
                    AppTypeAdapter.obj().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // Throws when checkAppVersion never appeared, so Data always receives a non-null value.
        checkAppVersion ?: missingField(reader, "checkAppVersion")
        return Data(checkAppVersion)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Data) {
        writer.name("checkAppVersion")
        AppTypeAdapter.obj().toJson(writer, customScalarAdapters, value.checkAppVersion)
    }
}
