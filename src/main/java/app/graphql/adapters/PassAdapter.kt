package app.graphql.adapters

import app.graphql.ApolloAdapters as Adapters
import app.graphql.JsonWriting
import com.apollographql.apollo.api.json.JsonReader
import com.quasadex.shared.ParentGatewayQuery

/**
 * pass field in ParentGatewayQuery.parentGate
 */
object PassAdapter: Adapter<ParentGatewayQuery.ParentGate> {
    /**
     * This single entry is matched by index 0 in readValue.
     */
    private val RESPONSE_NAMES = listOf("pass")

    /**
     * Adapter for [ParentGatewayQuery.ParentGate]
     */
    override fun writeValue(writer: JsonWriting.JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ParentGatewayQuery.ParentGate) {
        writeFields(writer, customScalarAdapters, value)
    }

    override fun readValue(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ParentGatewayQuery.ParentGate {
        var pass: Boolean? = null
        
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // The value is read as a non-null Boolean, and a missing key is caught by the
                // require below.
                0 -> pass = Adapters.booleanAdapter.readValue(reader, customScalarAdapters)
                else -> break
            }
        }

        // Both false and true pass this check; it fails only when the pass key never appeared.
        require(pass != null) {
            FieldErrors.missingField(reader, "pass")
        }

        return ParentGatewayQuery.ParentGate(
            pass = pass,
        )
    }

    fun writeFields(writer: JsonWriting.JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ParentGatewayQuery.ParentGate) {
        writer.name("pass")
        Adapters.booleanAdapter.writeValue(writer, customScalarAdapters, value.pass)
    }
}
