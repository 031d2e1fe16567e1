/*
 * Describes a sync media XML element targeted by an engine event, with its namespace data,
 * attributes, parent chain and start and end timeline positions, and converts it to and from JSON.
 * serialize adds the two positions as nested objects after the fields written by the superclass.
 * parse rebuilds the element from an ObjectNode and recurses into the parent, so the whole
 * ancestor chain is restored. It throws IOException for any absent key and for any value that
 * should be an object but is not.
 */
package com.telnetro.readingsystem.base

import com.telnetro.core.base.AttributeData
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * parent is typed as this same class, so every ancestor in the chain is itself a sync media
 * element with its own positions.
 */
class SyncMediaEngineEventTargetXmlElementNodeData(
    nodeType: EngineEventTargetNodeType = EngineEventTargetNodeType.SYNC_MEDIA_XML_ELEMENT,
    parent: SyncMediaEngineEventTargetXmlElementNodeData?,
    attributes: List<AttributeData>,
    namespaceURI: String?,
    nodeName: String,
    prefix: String?,
    val endPosition: SyncMediaTimelinePositionData,
    val startPosition: SyncMediaTimelinePositionData
) : EngineEventTargetXmlElementNodeData(
    nodeType,
    parent,
    attributes,
    namespaceURI,
    nodeName,
    prefix
) {

    override fun serialize(generator: JsonGenerator) {
        super.serialize(generator)

        generator.writeFieldName("endPosition")
        generator.writeStartObject()
        this.endPosition.serialize(generator)
        generator.writeEndObject()

        generator.writeFieldName("startPosition")
        generator.writeStartObject()
        this.startPosition.serialize(generator)
        generator.writeEndObject()
    }

    companion object {

        fun parse(node: ObjectNode): SyncMediaEngineEventTargetXmlElementNodeData {
            val nodeType = node.get("nodeType")?.let { EngineEventTargetNodeType.parse(it) }
                ?: EngineEventTargetNodeType.SYNC_MEDIA_XML_ELEMENT

            // Each ancestor costs one nested call, and the recursion stops at the first parent
            // that is a JSON null. A very deep chain therefore grows the call stack in proportion.
            val parent = node.get("parent").let {
                if (it === null) {
                    throw IOException("JsonParser: Property missing when parsing SyncMediaEngineEventTargetXmlElementNodeData: 'parent'")
                } else if (it.isNull) {
                    null
                } else {
                    if (it !is ObjectNode) {
                        throw IOException("JsonParser: Expected an object when parsing SyncMediaEngineEventTargetXmlElementNodeData. Actual: $it")
                    }
                    SyncMediaEngineEventTargetXmlElementNodeData.parse(it)
                }
            }

            val attributes = node.get("attributes").let {
                if (it === null) {
                    throw IOException("JsonParser: Property missing when parsing SyncMediaEngineEventTargetXmlElementNodeData: 'attributes'")
                } else {
                    // The list is presized from the node's element count. In Jackson, a JSON null
                    // or other scalar reports size 0 and yields no elements, so it becomes an
                    // empty list instead of an error.
                    val arrayList = ArrayList<AttributeData>(it.size())
                    for (element in it) {
                        if (element !is ObjectNode) {
                            throw IOException("JsonParser: Expected an object when parsing AttributeData. Actual: $element")
                        }
                        arrayList.add(AttributeData.parse(element))
                    }
                    arrayList
                }
            }

            val namespaceURI = node.get("namespaceURI").let {
                if (it === null) {
                    throw IOException("JsonParser: Property missing when parsing SyncMediaEngineEventTargetXmlElementNodeData: 'namespaceURI'")
                } else if (it.isNull) {
                    null
                } else {
                    it.asText()
                }
            }

            // A JSON null nodeName is not rejected, because Jackson's asText on a null node
            // returns the text null.
            val nodeName = node.get("nodeName")?.asText()
                ?: throw IOException("JsonParser: Property missing when parsing SyncMediaEngineEventTargetXmlElementNodeData: 'nodeName'")

            val prefix = node.get("prefix").let {
                if (it === null) {
                    throw IOException("JsonParser: Property missing when parsing SyncMediaEngineEventTargetXmlElementNodeData: 'prefix'")
                } else if (it.isNull) {
                    null
                } else {
                    it.asText()
                }
            }

            // Both positions are required and non-nullable, so a JSON null fails the ObjectNode
            // check and throws.
            val endPosition = node.get("endPosition").let {
                if (it === null) {
                    throw IOException("JsonParser: Property missing when parsing SyncMediaEngineEventTargetXmlElementNodeData: 'endPosition'")
                } else {
                    if (it !is ObjectNode) {
                        throw IOException("JsonParser: Expected an object when parsing SyncMediaTimelinePositionData. Actual: $it")
                    }
                    SyncMediaTimelinePositionData.parse(it)
                }
            }

            val startPosition = node.get("startPosition").let {
                if (it === null) {
                    throw IOException("JsonParser: Property missing when parsing SyncMediaEngineEventTargetXmlElementNodeData: 'startPosition'")
                } else {
                    if (it !is ObjectNode) {
                        throw IOException("JsonParser: Expected an object when parsing SyncMediaTimelinePositionData. Actual: $it")
                    }
                    SyncMediaTimelinePositionData.parse(it)
                }
            }

            // endPosition comes before startPosition in the constructor, so these two arguments of
            // the same type must keep this order.
            return SyncMediaEngineEventTargetXmlElementNodeData(
                nodeType,
                parent,
                attributes,
                namespaceURI,
                nodeName,
                prefix,
                endPosition,
                startPosition
            )
        }
    }
}
