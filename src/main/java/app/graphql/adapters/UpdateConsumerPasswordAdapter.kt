/*
 * Converts the Data of ChangePasswordMutation, whose only field is the non-null Boolean
 * updateConsumerPassword. fromJson decodes that field with BooleanAdapter and requires the key,
 * throwing through missingField when it is absent. toJson writes the value back under the same
 * name.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.BooleanAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.quasadex.shared.ChangePasswordMutation.Data

object UpdateConsumerPasswordAdapter : Adapter<Data> {
    private val RESPONSE_NAMES: List<String> = listOf("updateConsumerPassword")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Data {
        var updateConsumerPassword: Boolean? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> updateConsumerPassword = BooleanAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // A missing key is the only case checked here; a present key is handed straight to
        // BooleanAdapter.
        if (updateConsumerPassword == null) {
            missingField(reader, "updateConsumerPassword")
        }
        // missingField throws instead of returning, so updateConsumerPassword is non-null here and
        // !! cannot throw.
        return Data(updateConsumerPassword = updateConsumerPassword!!)
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: Data
    ) {
        writer.name("updateConsumerPassword")
        BooleanAdapter.toJson(writer = writer, customScalarAdapters = customScalarAdapters, value = value.updateConsumerPassword)
    }
}
