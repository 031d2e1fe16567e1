/*
 * Converts the Data of ResetPasswordByTokenMutation, whose single resetPassword field is a
 * nullable Boolean. fromJson performs no missingField check, unlike the adapters for required
 * fields. As a result, an absent key and an explicit JSON null both produce resetPassword = null.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableBooleanAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.quasadex.shared.ResetPasswordByTokenMutation.Data

object ResetPasswordAdapter : Adapter<Data> {
    private val RESPONSE_NAMES: List<String> = listOf("resetPassword")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Data {
        var resetPassword: Boolean? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> resetPassword = NullableBooleanAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        return Data(resetPassword = resetPassword)
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: Data
    ) {
        // A null value is written out as JSON null rather than being omitted.
        writer.name("resetPassword")
        NullableBooleanAdapter.toJson(writer = writer, customScalarAdapters = customScalarAdapters, value = value.resetPassword)
    }
}
