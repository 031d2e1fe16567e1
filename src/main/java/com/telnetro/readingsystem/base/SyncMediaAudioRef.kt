/*
 * References an audio clip for sync media by object index, a start time in milliseconds and an
 * optional end time, and converts it to and from JSON. The AUDIO ref type is fixed by the
 * constructor rather than read back by parse.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

class SyncMediaAudioRef(
    val endMs: Int?,
    val objectIndex: Int,
    val startMs: Int
) : SyncMediaObjectRef(SyncMediaObjectRefType.AUDIO) {

    override fun serialize(generator: JsonGenerator) {
        super.serialize(generator)

        // A null end is written as an explicit JSON null because parse treats an absent endMs key
        // as an error.
        if (this.endMs !== null) {
            generator.writeFieldName("endMs")
            generator.writeNumber(this.endMs)
        } else {
            generator.writeNullField("endMs")
        }

        generator.writeFieldName("objectIndex")
        generator.writeNumber(this.objectIndex)

        generator.writeFieldName("startMs")
        generator.writeNumber(this.startMs)
    }

    companion object {

        fun parse(node: ObjectNode): SyncMediaAudioRef {
            val endMs = node.get("endMs").let {
                if (it === null) {
                    throw IOException("JsonParser: Property missing when parsing SyncMediaAudioRef: 'endMs'")
                } else if (it.isNull) {
                    null
                } else {
                    it.asInt()
                }
            }

            // Only a missing key throws; a JSON null here is read by asInt as 0.
            val objectIndex = node.get("objectIndex")?.asInt()
                ?: throw IOException("JsonParser: Property missing when parsing SyncMediaAudioRef: 'objectIndex'")

            val startMs = node.get("startMs")?.asInt()
                ?: throw IOException("JsonParser: Property missing when parsing SyncMediaAudioRef: 'startMs'")

            return SyncMediaAudioRef(
                endMs,
                objectIndex,
                startMs
            )
        }
    }
}
