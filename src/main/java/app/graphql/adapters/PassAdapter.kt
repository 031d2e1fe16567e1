/*
 * Reads and writes the parentGate object of ParentGatewayQuery, whose only field is a required
 * boolean named pass. ParentGateAdapter calls it through obj(), so this adapter sees and writes
 * only the fields inside that object.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.json.JsonReader
import com.quasadex.shared.ParentGatewayQuery
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.BooleanAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

/**
 * pass field in ParentGatewayQuery.parentGate
 */
object PassAdapter: Adapter<ParentGatewayQuery.ParentGate> {
    private val RESPONSE_NAMES = listOf("pass")

    /**
     * Adapter for [ParentGatewayQuery.ParentGate]
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ParentGatewayQuery.ParentGate) {
        writeFields(writer, customScalarAdapters, value)
    }

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ParentGatewayQuery.ParentGate {
        var pass: Boolean? = null
        
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // BooleanAdapter reads the JSON value as a Boolean for the pass key.
                0 -> pass = BooleanAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // pass starts as null rather than false, so a real false from the JSON is kept and is told
        // apart from an absent key. Only absence triggers missingField.
        require(pass != null) {
            missingField(reader, "pass")
        }

        return ParentGatewayQuery.ParentGate(
            pass = pass,
        )
    }

    fun writeFields(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ParentGatewayQuery.ParentGate) {
        writer.name("pass")
        BooleanAdapter.toJson(writer, customScalarAdapters, value.pass)
    }
}
