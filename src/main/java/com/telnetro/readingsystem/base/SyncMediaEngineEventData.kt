/*
 * Carries a sync media event, made of an approximate elapsed time in milliseconds and a timeline
 * position, and converts it to and from JSON. It extends EngineEventData directly rather than the
 * reader-view base used by the other event classes here. It is open, so it can be subclassed.
 * serialize writes the position as a nested object, and parse requires that value to be one.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

open class SyncMediaEngineEventData(
    objectType: EngineEventDataObjectType = EngineEventDataObjectType.SYNC_MEDIA_ENGINE_EVENT,
    type: EngineEventDataType,
    val approximateElapsedTimeMs: Int,
    val syncMediaTimelinePosition: SyncMediaTimelinePositionData
) : EngineEventData(
    objectType,
    type
) {

    override fun serialize(generator: JsonGenerator) {
        super.serialize(generator)

        generator.writeFieldName("approximateElapsedTimeMs")
        generator.writeNumber(this.approximateElapsedTimeMs)

        generator.writeFieldName("syncMediaTimelinePosition")
        generator.writeStartObject()
        this.syncMediaTimelinePosition.serialize(generator)
        generator.writeEndObject()
    }

    companion object {

        fun parse(node: ObjectNode): SyncMediaEngineEventData {
            val objectType = node.get("objectType")?.let { EngineEventDataObjectType.parse(it) }
                ?: EngineEventDataObjectType.SYNC_MEDIA_ENGINE_EVENT
            val type = node.get("type")?.let { EngineEventDataType.parse(it) }
                ?: throw IOException("JsonParser: Property missing when parsing SyncMediaEngineEventData: 'type'")

            val approximateElapsedTimeMs = node.get("approximateElapsedTimeMs")?.asInt()
                ?: throw IOException("JsonParser: Property missing when parsing SyncMediaEngineEventData: 'approximateElapsedTimeMs'")

            // Unlike the nullable locator in selection events, a JSON null is rejected here as
            // well, because a null node fails the ObjectNode check.
            val syncMediaTimelinePosition = node.get("syncMediaTimelinePosition").let {
                if (it === null) {
                    throw IOException("JsonParser: Property missing when parsing SyncMediaEngineEventData: 'syncMediaTimelinePosition'")
                } else {
                    if (it !is ObjectNode) {
                        throw IOException("JsonParser: Expected an object when parsing SyncMediaTimelinePositionData. Actual: $it")
                    }
                    SyncMediaTimelinePositionData.parse(it)
                }
            }

            // parse always builds this class itself, so a subclass needs its own parser to keep
            // its extra fields.
            return SyncMediaEngineEventData(
                objectType,
                type,
                approximateElapsedTimeMs,
                syncMediaTimelinePosition
            )
        }
    }
}
