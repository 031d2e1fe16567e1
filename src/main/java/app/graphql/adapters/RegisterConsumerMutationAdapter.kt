/*
 * Converts the registerConsumer mutation data between JSON and RegisterConsumerMutation.Data. The
 * payload object may be null, and otherwise it is read and written by ConsumerIdAdapter.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.quasadex.shared.RegisterConsumerMutation

object RegisterConsumerMutationAdapter : Adapter<RegisterConsumerMutation.Data> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): RegisterConsumerMutation.Data = RegisterConsumerMutation.Data(
        registerConsumer = let {
            var _registerConsumer: RegisterConsumerMutation.RegisterConsumerPayload? = null
            while (true) {
                when (reader.selectName(RESPONSE_NAMES)) {
                    0 -> _registerConsumer = ConsumerIdAdapter.obj().nullable().fromJson(reader, customScalarAdapters)
                    else -> break
                }
            }

            _registerConsumer
        }
    )

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: RegisterConsumerMutation.Data) {
        writer.name("registerConsumer")
        // Writes JSON null when the payload is null, and otherwise an object with its id.
        ConsumerIdAdapter.obj().nullable().toJson(writer, customScalarAdapters, value.registerConsumer)

    }

    private val RESPONSE_NAMES = listOf("registerConsumer")
}
