/*
 * Converts the registerConsumer payload between JSON and its Kotlin form, which holds only the
 * required string id.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.quasadex.shared.RegisterConsumerMutation

object ConsumerIdAdapter : Adapter<RegisterConsumerMutation.RegisterConsumerPayload> {
    /**
     * Scans the object's fields with selectName, where index 0 reads id and any other result ends
     * the loop. If id never appeared, missingField stops with an error, so the !! below is reached
     * only with a value.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): RegisterConsumerMutation.RegisterConsumerPayload = RegisterConsumerMutation.RegisterConsumerPayload(
        id = let {
            var _id: String? = null
            while (true) {
                when (reader.selectName(RESPONSE_NAMES)) {
                    0 -> _id = StringAdapter.fromJson(reader, customScalarAdapters)
                    else -> break
                }
            }

            if(_id == null) {
                missingField(reader, "id")
            }

            _id!!
        }
    )

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: RegisterConsumerMutation.RegisterConsumerPayload) {
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)

    }

    /**
     * The positions in this list match the when branches in fromJson.
     */
    private val RESPONSE_NAMES = listOf("id")
}
