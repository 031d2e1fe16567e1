/*
 * Converts the Data of ParentGatewayQuery, which holds one required parentGate object. Both
 * directions pass that object to PassAdapter wrapped in obj(). The wrapper writes the braces
 * around the fields that PassAdapter emits.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.json.JsonReader
import com.quasadex.shared.ParentGatewayQuery
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj

/**
 * parentGate field in ParentGatewayQuery
 */
object ParentGateAdapter: Adapter<ParentGatewayQuery.Data> {
    /**
     * The list has a single entry, so selectName yields 0 only for parentGate.
     */
    private val RESPONSE_NAMES = listOf("parentGate")

    /**
     * Adapter for [ParentGatewayQuery.Data]
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ParentGatewayQuery.Data) {
        writeFields(writer, customScalarAdapters, value)
    }

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ParentGatewayQuery.Data {
        var parentGate: ParentGatewayQuery.ParentGate? = null
        
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> parentGate = PassAdapter.obj().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // If parentGate was never read, missingField fails the parse. Otherwise the smart cast
        // lets it go into Data as non-null.
        require(parentGate != null) {
            missingField(reader, "parentGate")
        }

        return ParentGatewayQuery.Data(
            parentGate = parentGate,
        )
    }

    fun writeFields(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ParentGatewayQuery.Data) {
        writer.name("parentGate")
        PassAdapter.obj().toJson(writer, customScalarAdapters, value.parentGate)
    }
}
