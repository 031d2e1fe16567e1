package app.graphql.adapters

import app.graphql.ApolloAdapters as Adapters
import app.graphql.JsonWriting
import com.apollographql.apollo.api.json.JsonReader
import com.quasadex.shared.ParentGatewayQuery

/**
 * parentGate field in ParentGatewayQuery
 */
object ParentGateAdapter: Adapter<ParentGatewayQuery.ParentGateData> {
    /**
     * The index 0 in readValue refers to this single entry.
     */
    private val RESPONSE_NAMES = listOf("parentGate")

    /**
     * Adapter for [ParentGatewayQuery.ParentGateData]
     */
    override fun writeValue(writer: JsonWriting.JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ParentGatewayQuery.ParentGateData) {
        writeFields(writer, customScalarAdapters, value)
    }

    override fun readValue(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ParentGatewayQuery.ParentGateData {
        var parentGate: ParentGatewayQuery.ParentGate? = null
        
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // Unlike the nullable wrappers elsewhere, this adapter has no null handling, so
                // the field must hold an object.
                0 -> parentGate = Adapters.obj(PassAdapter).readValue(reader, customScalarAdapters)
                else -> break
            }
        }

        // Fails with a missing-field error when parentGate never appeared among the keys that were
        // read.
        require(parentGate != null) {
            FieldErrors.missingField(reader, "parentGate")
        }

        return ParentGatewayQuery.ParentGateData(
            parentGate = parentGate,
        )
    }

    /**
     * Writes only the name and the nested object, and the caller must already have opened the
     * enclosing JSON object.
     */
    fun writeFields(writer: JsonWriting.JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ParentGatewayQuery.ParentGateData) {
        writer.name("parentGate")
        Adapters.obj(PassAdapter).writeValue(writer, customScalarAdapters, value.parentGate)
    }
}
