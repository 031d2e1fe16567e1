/*
 * Represents a media element event holding a current time and a duration in milliseconds, the
 * media resource and the target, and converts it to and from Jackson JSON. Only objectType and
 * type go to ReaderViewEngineEventData; the other four values are kept as properties here.
 * serialize writes the superclass fields, then the two numbers, then each nested value inside its
 * own JSON object. parse needs every key except objectType and, unlike PointerEngineEventData,
 * accepts no null for mediaResource or target.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

class PublicationMediaElementEngineEventData(objectType: com.telnetro.readingsystem.base.EngineEventDataObjectType = com.telnetro.readingsystem.base.EngineEventDataObjectType.PUBLICATION_MEDIA_ELEMENT_ENGINE_EVENT, type: com.telnetro.readingsystem.base.EngineEventDataType, val currentTimeMs: Int, val durationMs: Int, val mediaResource: com.telnetro.readingsystem.base.EngineEventMediaResourceData, val target: com.telnetro.readingsystem.base.EngineEventTargetData): com.telnetro.readingsystem.base.ReaderViewEngineEventData(objectType, type) {
        override fun serialize(generator: JsonGenerator) {
            // Inherited fields come first, and no object is opened around them here.
            super.serialize(generator)

            generator.writeFieldName("currentTimeMs")
            generator.writeNumber(currentTimeMs)

            generator.writeFieldName("durationMs")
            generator.writeNumber(durationMs)

            generator.writeFieldName("mediaResource")
            // The object boundaries of each nested value are written here, around its serialize
            // call.
            generator.writeStartObject()
            mediaResource.serialize(generator)
            generator.writeEndObject()

            generator.writeFieldName("target")
            generator.writeStartObject()
            target.serialize(generator)
            generator.writeEndObject()
        }

        companion object {
            fun parse(node: ObjectNode): PublicationMediaElementEngineEventData {
                val objectType = node.get ("objectType")
                    ?.let {
                        EngineEventDataObjectType.parse(it)
                    } ?: EngineEventDataObjectType.PUBLICATION_MEDIA_ELEMENT_ENGINE_EVENT

                val type = node.get ("type")
                    ?.let {
                        EngineEventDataType.parse(it)
                    } ?: throw IOException("JsonParser: Property missing when parsing PublicationMediaElementEngineEventData: 'type'")

                // asInt truncates fractional numbers, e.g. 1500.9 reads as 1500, and a JSON null
                // reads as 0.
                val currentTimeMs = node.get ("currentTimeMs")
                    ?.asInt()
                    ?: throw IOException("JsonParser: Property missing when parsing PublicationMediaElementEngineEventData: 'currentTimeMs'")

                val durationMs = node.get ("durationMs")
                    ?.asInt()
                    ?: throw IOException("JsonParser: Property missing when parsing PublicationMediaElementEngineEventData: 'durationMs'")

                val mediaResource = node.get ("mediaResource")
                    ?.let {
                        // A JSON null arrives as a non-object node and fails this check, so
                        // mediaResource is never null after parsing.
                        if (it !is ObjectNode) {
                            throw IOException("JsonParser: Expected an object when parsing EngineEventMediaResourceData. Actual: $it")
                        }
                        EngineEventMediaResourceData.parse(it)
                    }
                    ?: throw IOException("JsonParser: Property missing when parsing PublicationMediaElementEngineEventData: 'mediaResource'")

                // The same rule holds for target: present, non-null and an object, or IOException.
                val target = node.get ("target")
                    ?.let {
                        if (it !is ObjectNode) {
                            throw IOException("JsonParser: Expected an object when parsing EngineEventTargetData. Actual: $it")
                        }
                        // The subtype dispatch is the same as in PointerEngineEventData: the
                        // target's own objectType picks the parser, and an unlisted value throws.
                        val subtypeValue = it.get ("objectType").asText()

                        when (subtypeValue) {
                            "ENGINE_EVENT_TARGET" -> {
                                com.telnetro.readingsystem.base.EngineEventTargetData.parse(it)
                            }
                            "SYNC_MEDIA_SEGMENT_TARGET" -> {
                                com.telnetro.readingsystem.base.SyncMediaSegmentTargetData.parse(it)
                            }
                            else -> {
                                throw IOException("JsonParser: Unknown subtype value when parsing EngineEventTargetData: '$subtypeValue'")
                            }
                        }
                    }
                    ?: throw IOException("JsonParser: Property missing when parsing PublicationMediaElementEngineEventData: 'target'")

                // Arguments are positional in constructor order, with the two Int times next to
                // each other, so a swap would still compile.
                return PublicationMediaElementEngineEventData(objectType, type, currentTimeMs, durationMs, mediaResource, target)
            }
        }
    }
