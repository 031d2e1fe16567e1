/*
 * Carries a pointer event as a MouseEngineEventData with three extra values, isPrimary, pointerId
 * and pointerType, and converts it to and from Jackson JSON. The constructor hands the twenty
 * inherited values straight to the superclass and keeps only the three new ones as properties.
 * serialize lets the superclass write its fields first and then appends the pointer fields; it
 * opens no JSON object itself. parse reads each property from an ObjectNode in constructor order,
 * throws IOException when a required key is absent, and builds the instance in one constructor
 * call.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * objectType defaults to POINTER_ENGINE_EVENT, the same value parse falls back to when the key is
 * absent.
 */
class PointerEngineEventData(objectType: com.telnetro.readingsystem.base.EngineEventDataObjectType = com.telnetro.readingsystem.base.EngineEventDataObjectType.POINTER_ENGINE_EVENT, type: com.telnetro.readingsystem.base.EngineEventDataType, button: Int, buttons: Int, clientX: Double, clientY: Double, ctrlKey: Boolean, mediaResource: com.telnetro.readingsystem.base.EngineEventMediaResourceData?, metaKey: Boolean, pageX: Double, pageY: Double, readerDocumentEventState: com.telnetro.readingsystem.base.ReaderDocumentEventState, relativeClientX: Double, relativeClientY: Double, relativeScreenX: Double, relativeScreenY: Double, screenX: Double, screenY: Double, target: com.telnetro.readingsystem.base.EngineEventTargetData?, userGenerated: Boolean, val isPrimary: Boolean, val pointerId: Int, val pointerType: String): com.telnetro.readingsystem.base.MouseEngineEventData(objectType, type, button, buttons, clientX, clientY, ctrlKey, mediaResource, metaKey, pageX, pageY, readerDocumentEventState, relativeClientX, relativeClientY, relativeScreenX, relativeScreenY, screenX, screenY, target, userGenerated) {
        override fun serialize(generator: JsonGenerator) {
            // Superclass fields are written first, so the three pointer fields follow the
            // inherited ones in the output.
            super.serialize(generator)

            generator.writeFieldName("isPrimary")
            generator.writeBoolean(isPrimary)

            generator.writeFieldName("pointerId")
            generator.writeNumber(pointerId)

            generator.writeFieldName("pointerType")
            generator.writeString(pointerType)
        }

        companion object {
            fun parse(node: ObjectNode): PointerEngineEventData {
                // objectType is the only optional key: an absent key falls back to
                // POINTER_ENGINE_EVENT, while every other key below must be present.
                val objectType = node.get ("objectType")
                    ?.let {
                        EngineEventDataObjectType.parse(it)
                    } ?: EngineEventDataObjectType.POINTER_ENGINE_EVENT

                val type = node.get ("type")
                    ?.let {
                        // The raw node is passed on without a type check, so
                        // EngineEventDataType.parse decides which JSON shapes it accepts.
                        EngineEventDataType.parse(it)
                    } ?: throw IOException("JsonParser: Property missing when parsing PointerEngineEventData: 'type'")

                // Jackson's get returns null only for an absent key; a JSON null comes back as a
                // node, so asInt yields 0 instead of throwing. asInt also coerces text, e.g.
                // "button": "2" reads as 2 and non-numeric text as 0.
                val button = node.get ("button")
                    ?.asInt()
                    ?: throw IOException("JsonParser: Property missing when parsing PointerEngineEventData: 'button'")

                val buttons = node.get ("buttons")
                    ?.asInt()
                    ?: throw IOException("JsonParser: Property missing when parsing PointerEngineEventData: 'buttons'")

                // asDouble also widens integers and parses numeric text, e.g. 12 reads as 12.0; a
                // JSON null or non-numeric value reads as 0.0.
                val clientX = node.get ("clientX")
                    ?.asDouble()
                    ?: throw IOException("JsonParser: Property missing when parsing PointerEngineEventData: 'clientX'")

                val clientY = node.get ("clientY")
                    ?.asDouble()
                    ?: throw IOException("JsonParser: Property missing when parsing PointerEngineEventData: 'clientY'")

                // asBoolean maps a JSON null to false and the text "true" to true.
                val ctrlKey = node.get ("ctrlKey")
                    ?.asBoolean()
                    ?: throw IOException("JsonParser: Property missing when parsing PointerEngineEventData: 'ctrlKey'")

                // A present but null "mediaResource" property yields null
                val mediaResource = (node.get ("mediaResource")
                    ?: throw IOException("JsonParser: Property missing when parsing PointerEngineEventData: 'mediaResource'"))
                    .let {
                        if (it.isNull()) {
                            null
                        }
                        else {
                            // Strings, numbers and arrays are rejected here because
                            // EngineEventMediaResourceData.parse takes an ObjectNode.
                            if (it !is ObjectNode) {
                                throw IOException("JsonParser: Expected an object when parsing EngineEventMediaResourceData. Actual: $it")
                            }
                            com.telnetro.readingsystem.base.EngineEventMediaResourceData.parse(it)
                        }
                    }

                val metaKey = node.get ("metaKey")
                    ?.asBoolean()
                    ?: throw IOException("JsonParser: Property missing when parsing PointerEngineEventData: 'metaKey'")

                val pageX = node.get ("pageX")
                    ?.asDouble()
                    ?: throw IOException("JsonParser: Property missing when parsing PointerEngineEventData: 'pageX'")

                val pageY = node.get ("pageY")
                    ?.asDouble()
                    ?: throw IOException("JsonParser: Property missing when parsing PointerEngineEventData: 'pageY'")

                val readerDocumentEventState = node.get ("readerDocumentEventState")
                    ?.let {
                        // The node is handed over unchecked, so ReaderDocumentEventState.parse
                        // decides which JSON shapes it accepts.
                        com.telnetro.readingsystem.base.ReaderDocumentEventState.parse(it)
                    } ?: throw IOException("JsonParser: Property missing when parsing PointerEngineEventData: 'readerDocumentEventState'")

                val relativeClientX = node.get ("relativeClientX")
                    ?.asDouble()
                    ?: throw IOException("JsonParser: Property missing when parsing PointerEngineEventData: 'relativeClientX'")

                val relativeClientY = node.get ("relativeClientY")
                    ?.asDouble()
                    ?: throw IOException("JsonParser: Property missing when parsing PointerEngineEventData: 'relativeClientY'")

                val relativeScreenX = node.get ("relativeScreenX")
                    ?.asDouble()
                    ?: throw IOException("JsonParser: Property missing when parsing PointerEngineEventData: 'relativeScreenX'")

                val relativeScreenY = node.get ("relativeScreenY")
                    ?.asDouble()
                    ?: throw IOException("JsonParser: Property missing when parsing PointerEngineEventData: 'relativeScreenY'")

                val screenX = node.get ("screenX")
                    ?.asDouble()
                    ?: throw IOException("JsonParser: Property missing when parsing PointerEngineEventData: 'screenX'")

                val screenY = node.get ("screenY")
                    ?.asDouble()
                    ?: throw IOException("JsonParser: Property missing when parsing PointerEngineEventData: 'screenY'")

                // A present but null "target" property yields null
                val target = (node.get ("target")
                    ?: throw IOException("JsonParser: Property missing when parsing PointerEngineEventData: 'target'"))
                    .let {
                        if (it.isNull()) {
                            null
                        }
                        else {
                            if (it !is ObjectNode) {
                                throw IOException("JsonParser: Expected an object when parsing EngineEventTargetData. Actual: $it")
                            }
                            // The nested object's own objectType string selects the parser, so a
                            // target object is expected to carry that key.
                            val subtypeValue = it.get ("objectType").asText()

                            when (subtypeValue) {
                                "ENGINE_EVENT_TARGET" -> {
                                    com.telnetro.readingsystem.base.EngineEventTargetData.parse(it)
                                }
                                "SYNC_MEDIA_SEGMENT_TARGET" -> {
                                    // Both branches fit the EngineEventTargetData? constructor
                                    // slot, since the result is passed there.
                                    com.telnetro.readingsystem.base.SyncMediaSegmentTargetData.parse(it)
                                }
                                else -> {
                                    // The match is exact, so any other string, including a
                                    // different casing such as "engine_event_target", fails the
                                    // whole parse.
                                    throw IOException("JsonParser: Unknown subtype value when parsing EngineEventTargetData: '$subtypeValue'")
                                }
                            }
                        }
                    }

                val userGenerated = node.get ("userGenerated")
                    ?.asBoolean()
                    ?: throw IOException("JsonParser: Property missing when parsing PointerEngineEventData: 'userGenerated'")

                // Because keys are read in this order, the IOException names only the first
                // missing one, e.g. with both 'isPrimary' and 'pointerId' absent only 'isPrimary'
                // is reported.
                val isPrimary = node.get ("isPrimary")
                    ?.asBoolean()
                    ?: throw IOException("JsonParser: Property missing when parsing PointerEngineEventData: 'isPrimary'")

                val pointerId = node.get ("pointerId")
                    ?.asInt()
                    ?: throw IOException("JsonParser: Property missing when parsing PointerEngineEventData: 'pointerId'")

                // asText on a JSON null gives the text "null" instead of failing, so pointerType
                // is never null here.
                val pointerType = node.get ("pointerType")
                    ?.asText()
                    ?: throw IOException("JsonParser: Property missing when parsing PointerEngineEventData: 'pointerType'")

                // Arguments are positional and must stay in constructor order; many neighbours
                // share a type (Double coordinates, Boolean keys), so a swap would still compile.
                return PointerEngineEventData(objectType, type, button, buttons, clientX, clientY, ctrlKey, mediaResource, metaKey, pageX, pageY, readerDocumentEventState, relativeClientX, relativeClientY, relativeScreenX, relativeScreenY, screenX, screenY, target, userGenerated, isPrimary, pointerId, pointerType)
            }
        }
    }
