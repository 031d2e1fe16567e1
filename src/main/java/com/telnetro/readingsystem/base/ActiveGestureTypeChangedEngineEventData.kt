/*
 * Event data for a change of the active reader gesture type, with matching JSON write and read
 * paths. serialize lets the parent write its own fields first and then appends both gesture
 * fields. parse rebuilds the event from an ObjectNode, delegating each enum-like value to that
 * type's own parse. Both gesture keys are required on read but may hold JSON null, which is why
 * serialize always writes them, emitting an explicit null instead of dropping the key.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

public class ActiveGestureTypeChangedEngineEventData(
    objectType: EngineEventDataObjectType = EngineEventDataObjectType.ACTIVE_GESTURE_TYPE_CHANGED_ENGINE_EVENT,
    type: EngineEventDataType,
    public val newGestureType: ReaderViewGestureType?,
    public val oldGestureType: ReaderViewGestureType?,
) : ReaderViewEngineEventData(objectType = objectType, type = type) {
    /**
     * Gesture fields follow whatever the parent wrote. A null gesture becomes "newGestureType":
     * null rather than a missing key, because parse throws on a missing gesture key.
     */
    @Throws(java.io.IOException::class)
    override fun serialize(generator: JsonGenerator) {
        super.serialize(generator)

        if (this@ActiveGestureTypeChangedEngineEventData.newGestureType != null) {
            generator.writeFieldName("newGestureType")
            this@ActiveGestureTypeChangedEngineEventData.newGestureType.serialize(generator)
        } else {
            generator.writeNullField("newGestureType")
        }

        if (this@ActiveGestureTypeChangedEngineEventData.oldGestureType != null) {
            generator.writeFieldName("oldGestureType")
            this@ActiveGestureTypeChangedEngineEventData.oldGestureType.serialize(generator)
        } else {
            generator.writeNullField("oldGestureType")
        }
    }

    public companion object {
        /**
         * Parse ActiveGestureTypeChangedEngineEventData from a JSON node.
         */
        @Throws(IOException::class)
        public fun parse(node: ObjectNode): ActiveGestureTypeChangedEngineEventData {
            // objectType is the only optional key. When it is absent it falls back to the same
            // constant the constructor uses as its default.
            var objectType: EngineEventDataObjectType
            var objectTypeNode = node.get("objectType")

            if (objectTypeNode == null) {
                objectType = EngineEventDataObjectType.ACTIVE_GESTURE_TYPE_CHANGED_ENGINE_EVENT
            } else {
                objectType = EngineEventDataObjectType.Companion.parse(objectTypeNode)
            }

            var type: EngineEventDataType
            var typeNode = node.get("type")

            // type has no default, so a missing key throws IOException instead of building a
            // partial event.
            if (typeNode == null) {
                throw IOException("JsonParser: Property missing when parsing ActiveGestureTypeChangedEngineEventData: 'type'");
            } else {
                type = EngineEventDataType.Companion.parse(typeNode)
            }

            var newGestureType: ReaderViewGestureType?
            var newGestureTypeNode = node.get("newGestureType")

            // Presence and nullness are checked separately: {"newGestureType": null} gives a null
            // gesture, while an absent key throws.
            if (newGestureTypeNode == null) {
                throw IOException("JsonParser: Property missing when parsing ActiveGestureTypeChangedEngineEventData: 'newGestureType'");
            } else {
                newGestureType = if (newGestureTypeNode.isNull) {
                    null
                } else {
                    ReaderViewGestureType.Companion.parse(newGestureTypeNode)
                }
            }

            var oldGestureType: ReaderViewGestureType?
            var oldGestureTypeNode = node.get("oldGestureType")

            if (oldGestureTypeNode == null) {
                throw IOException("JsonParser: Property missing when parsing ActiveGestureTypeChangedEngineEventData: 'oldGestureType'");
            } else {
                oldGestureType = if (oldGestureTypeNode.isNull) {
                    null
                } else {
                    ReaderViewGestureType.Companion.parse(oldGestureTypeNode)
                }
            }

            return ActiveGestureTypeChangedEngineEventData(
                objectType = objectType,
                type = type,
                newGestureType = newGestureType,
                oldGestureType = oldGestureType,
            )
        }
    }
}
