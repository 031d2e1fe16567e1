/*
 * Holds a segment index and its new duration in milliseconds, written as two number fields into a
 * JSON object the caller has opened and rebuilt from a parsed object node.
 */
package com.telnetro.nativebridge.message.readingsystemengine

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

public data class SyncMediaDurationChangeData(
    val segmentIndex: Int,
    val newDurationMs: Int,
) {
    /**
     * Writes no start or end object tokens, so the caller must open and close the enclosing object
     * around these fields.
     */
    public fun serialize(generator: JsonGenerator) {
        generator.writeFieldName("segmentIndex")
        generator.writeNumber(this.segmentIndex)

        generator.writeFieldName("newDurationMs")
        generator.writeNumber(this.newDurationMs)

    }

    public companion object {
        public fun parse(node: ObjectNode): SyncMediaDurationChangeData {
            // Only an absent key throws here; a present value that is not numeric still becomes 0
            // through asInt.
            val segmentIndex: Int = node.get("segmentIndex")?.asInt() ?: throw IOException("JsonParser: Property missing when parsing SyncMediaDurationChangeData: 'segmentIndex'")
            val newDurationMs: Int = node.get("newDurationMs")?.asInt() ?: throw IOException("JsonParser: Property missing when parsing SyncMediaDurationChangeData: 'newDurationMs'")

            return SyncMediaDurationChangeData(
                segmentIndex = segmentIndex,
                newDurationMs = newDurationMs
            )
        }

    }

}
