/*
 * Converts SyncMediaResolvedLocatorData, which holds a SimpleLocatorData, a spine document index
 * and a timeline position, to and from JSON with Jackson. parse requires all three keys and
 * rejects the two object-valued ones unless they are objects. serialize writes the same keys as
 * fields inside an object the caller opened, bracketing the nested objects itself.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException
import locator.SimpleLocatorData

data class SyncMediaResolvedLocatorData(
    val locator: SimpleLocatorData,
    val readerDocumentIndexInSpine: Int,
    val syncMediaTimelinePosition: SyncMediaTimelinePositionData) {
    companion object {
        fun parse(node: ObjectNode): SyncMediaResolvedLocatorData {
            val locator: SimpleLocatorData
            val locatorNode = node.get("locator")
            if (locatorNode == null) {
                throw IOException("JsonParser: Property missing when parsing SyncMediaResolvedLocatorData: 'locator'")
            } else {
                val o = locatorNode
                // An explicit JSON null arrives as a NullNode and fails this check, so locator can
                // never be null.
                if (o !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing SimpleLocatorData. Actual: " + locatorNode)
                }
                locator = SimpleLocatorData.parse(o)

            }

            val readerDocumentIndexInSpine: Int
            val readerDocumentIndexInSpineNode = node.get("readerDocumentIndexInSpine")
            if (readerDocumentIndexInSpineNode == null) {
                throw IOException("JsonParser: Property missing when parsing SyncMediaResolvedLocatorData: 'readerDocumentIndexInSpine'")
            } else {
                // asInt coerces rather than validates: a numeric string such as "3" becomes 3, and
                // a value Jackson cannot convert gives 0, so only the key's presence is checked.
                readerDocumentIndexInSpine = readerDocumentIndexInSpineNode.asInt()

            }

            val syncMediaTimelinePosition: SyncMediaTimelinePositionData
            val syncMediaTimelinePositionNode = node.get("syncMediaTimelinePosition")
            if (syncMediaTimelinePositionNode == null) {
                throw IOException("JsonParser: Property missing when parsing SyncMediaResolvedLocatorData: 'syncMediaTimelinePosition'")
            } else {
                val o = syncMediaTimelinePositionNode
                if (o !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing SyncMediaTimelinePositionData. Actual: " + syncMediaTimelinePositionNode)
                }
                syncMediaTimelinePosition = SyncMediaTimelinePositionData.parse(o)

            }

            // Arguments are positional and must follow constructor order.
            return SyncMediaResolvedLocatorData(
                locator,
                readerDocumentIndexInSpine,
                syncMediaTimelinePosition)
        }
    }

    /**
     * Fields come out in the order parse reads them; the index is written as a plain number, which
     * asInt reads back unchanged.
     */
    fun serialize(generator: JsonGenerator) {
        generator.writeFieldName("locator")
        generator.writeStartObject()
        this.locator.serialize(generator)
        generator.writeEndObject()

        generator.writeFieldName("readerDocumentIndexInSpine")
        generator.writeNumber(this.readerDocumentIndexInSpine)

        generator.writeFieldName("syncMediaTimelinePosition")
        generator.writeStartObject()
        this.syncMediaTimelinePosition.serialize(generator)
        generator.writeEndObject()

    }

}
