/*
 * Decodes and encodes the data of the mutation that marks a free trial as started. Its only field,
 * startFreeTrial, is a required object handed to FreeTrialResultAdapter through obj(). The whole
 * response is therefore read and written as data, then startFreeTrial, then result.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.quasadex.shared.MarkFreeTrialAsStarted

object FreeTrialResponseAdapter : Adapter<MarkFreeTrialAsStarted.Data> {
    private val RESPONSE_NAMES = listOf("startFreeTrial")

    @Suppress("NAME_SHADOWING")
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): MarkFreeTrialAsStarted.Data {
        var startFreeTrial: MarkFreeTrialAsStarted.StartFreeTrial? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // obj() consumes the opening and closing braces of the nested object, while
                // FreeTrialResultAdapter itself only walks the field names.
                0 -> startFreeTrial = FreeTrialResultAdapter.obj().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // An absent startFreeTrial throws via missingField rather than yielding null.
        startFreeTrial ?: missingField(reader, "startFreeTrial")
        return MarkFreeTrialAsStarted.Data(startFreeTrial)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: MarkFreeTrialAsStarted.Data) {
        writer.name("startFreeTrial")
        FreeTrialResultAdapter.obj().toJson(writer, customScalarAdapters, value.startFreeTrial)
    }
}
