/*
 * Holds the reader view engine's event data. Writing it to JSON is left entirely to
 * EngineEventData, and parse rebuilds an instance from a JSON object, giving the object type a
 * default and requiring the event type.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

open class ReaderViewEngineEventData(
    objectType: EngineEventDataObjectType = EngineEventDataObjectType.READER_VIEW_ENGINE_EVENT,
    type: EngineEventDataType
) : EngineEventData(objectType, type) {

    /**
     * Adds no fields of its own, so the JSON written is exactly what the base class writes.
     */
    override fun serialize(generator: JsonGenerator) {
        super.serialize(generator)
    }

    companion object {

        fun parse(node: ObjectNode): ReaderViewEngineEventData {
            // A missing objectType key falls back to READER_VIEW_ENGINE_EVENT, the same value the
            // constructor uses by default.
            var objectType = EngineEventDataObjectType.READER_VIEW_ENGINE_EVENT
            run {
                val __valueNode = node.get("objectType")
                if (__valueNode != null) {
                    objectType = EngineEventDataObjectType.parse(__valueNode)
                }
            }
            val type = run {
                // Unlike objectType, a missing type key stops parsing with an IOException instead
                // of using a default.
                val __valueNode = node.get("type") ?: throw IOException("JsonParser: Property missing when parsing ReaderViewEngineEventData: 'type'")
                EngineEventDataType.parse(__valueNode)
            }

            return ReaderViewEngineEventData(
                objectType = objectType,
                type = type
            )
        }
    }

}
