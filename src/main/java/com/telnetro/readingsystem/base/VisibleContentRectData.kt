/*
 * Describes one visible rectangle of rendered content, with its client rect, locator, optional
 * node data and kind, and moves it to and from JSON. serialize writes the fields into an object
 * the caller has opened and skips nodeData when it is absent. parse requires clientRect, locator
 * and type. It rebuilds nodeData as one of three subtypes, chosen by the object's nodeType
 * discriminator.
 */
package com.telnetro.readingsystem.base

import com.telnetro.core.base.Rect2
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException
import locator.SimpleLocatorData

public data class VisibleContentRectData(
    val clientRect: Rect2,
    val locator: SimpleLocatorData,
    val nodeData: EngineEventTargetNodeData? = null,
    val type: VisibleContentRectType
) {
    @Throws(IOException::class)
    fun serialize(generator: JsonGenerator) {
        generator.writeFieldName("clientRect")
        generator.writeStartObject()
        clientRect.serializeFields(generator)
        generator.writeEndObject()

        generator.writeFieldName("locator")
        generator.writeStartObject()
        locator.serialize(generator)
        generator.writeEndObject()

        // nodeData is left out when null because parse rejects an explicit JSON null here: a null
        // node is not an ObjectNode, so it would throw.
        if (nodeData != null) {
            generator.writeFieldName("nodeData")
            generator.writeStartObject()
            nodeData.serialize(generator)
            generator.writeEndObject()
        }

        generator.writeFieldName("type")
        // type is written as its bare integer value, which VisibleContentRectType.parse reads back
        // with asInt.
        type.serialize(generator)
    }

    companion object {
        @Throws(IOException::class)
        fun parse(node: ObjectNode): VisibleContentRectData {
            // nodeType is read as text, so both a numeric 1 and the string "1" select
            // EngineEventTargetXmlElementNodeData. 101 selects the sync media subtype and 0 the
            // base type, while any other value throws IOException.
            return VisibleContentRectData(
                clientRect = node["clientRect"]?.let { property ->
                    if(property !is ObjectNode)
                    {
                        throw IOException("JsonParser: Expected an object when parsing Rect. Actual: $property")
                    }

                    // Rect2.parse only receives a node already checked to be an object; a
                    // non-object clientRect fails before reaching it.
                    Rect2.parse(property)
                } ?: throw IOException("JsonParser: Property missing when parsing VisibleContentRectData: 'clientRect'"),
                locator = node["locator"]?.let { property ->
                    if(property !is ObjectNode)
                    {
                        throw IOException("JsonParser: Expected an object when parsing SimpleLocatorData. Actual: $property")
                    }

                    SimpleLocatorData.parse(property)
                } ?: throw IOException("JsonParser: Property missing when parsing VisibleContentRectData: 'locator'"),
                nodeData = node["nodeData"]?.let { property ->
                    if(property !is ObjectNode)
                    {
                        throw IOException("JsonParser: Expected an object when parsing EngineEventTargetNodeData. Actual: $property")
                    }

                    // The subtype is chosen by the "nodeType" discriminator
                    when (val subtype =
                        property["nodeType"].asText()) {
                        "0" -> EngineEventTargetNodeData.parse(property)
                        "1" -> EngineEventTargetXmlElementNodeData.parse(property)
                        "101" -> SyncMediaEngineEventTargetXmlElementNodeData.parse(property)
                        else -> throw IOException("JsonParser: Unknown subtype value when parsing EngineEventTargetNodeData: '$subtype'")
                    }
                },
                type = node["type"]?.let { property ->
                    VisibleContentRectType.parse(property)
                } ?: throw IOException("JsonParser: Property missing when parsing VisibleContentRectData: 'type'")
            )

        }
    }
}
