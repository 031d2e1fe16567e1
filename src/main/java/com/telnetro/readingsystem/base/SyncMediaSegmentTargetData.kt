/*
 * Represents one target of a sync media segment, with every property held by EngineEventTargetData
 * and none of its own. serialize only delegates to the parent, while parse reads all six
 * properties from an ObjectNode and passes them to the constructor. Three properties may be JSON
 * null and become Kotlin null, but their keys must still be present: a missing key throws
 * IOException, whereas an explicit null is accepted.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException
import locator.SimpleLocatorData

class SyncMediaSegmentTargetData(
    frameworkComponent: EngineEventTargetFrameworkComponent,
    locator: SimpleLocatorData?,
    mediaType: String,
    nodeData: SyncMediaEngineEventTargetXmlElementNodeData?,
    objectType: EngineEventTargetObjectType = EngineEventTargetObjectType.SYNC_MEDIA_SEGMENT_TARGET,
    readerDocumentIndexInSpine: Int?,
) : EngineEventTargetData(frameworkComponent, locator, mediaType, nodeData, objectType, readerDocumentIndexInSpine) {
    /**
     * Adds nothing to the parent's output, so the written fields are exactly those of
     * EngineEventTargetData, inside an object the caller opens.
     */
    override fun serialize(generator: JsonGenerator) {
        super.serialize(generator)
    }

    companion object {
        fun parse(node: ObjectNode): SyncMediaSegmentTargetData {
            val frameworkComponentNode = node["frameworkComponent"] ?: throw IOException("JsonParser: Property missing when parsing SyncMediaSegmentTargetData: 'frameworkComponent'")
            val frameworkComponent = EngineEventTargetFrameworkComponent.parse(frameworkComponentNode)
            val locatorNode = node["locator"] ?: throw IOException("JsonParser: Property missing when parsing SyncMediaSegmentTargetData: 'locator'")
            val locator: SimpleLocatorData?
            if (locatorNode.isNull) {
                locator = null
            } else {
                if (locatorNode !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing SimpleLocatorData. Actual: $locatorNode")
                }
                locator = SimpleLocatorData.parse(locatorNode)
            }
            val mediaTypeNode = node["mediaType"] ?: throw IOException("JsonParser: Property missing when parsing SyncMediaSegmentTargetData: 'mediaType'")
            // The asText result is used as is, so the media type is not checked against any list
            // of known types.
            val mediaType = mediaTypeNode.asText()
            val nodeDataNode = node["nodeData"] ?: throw IOException("JsonParser: Property missing when parsing SyncMediaSegmentTargetData: 'nodeData'")
            val nodeData: SyncMediaEngineEventTargetXmlElementNodeData?
            if (nodeDataNode.isNull) {
                nodeData = null
            } else {
                if (nodeDataNode !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing SyncMediaEngineEventTargetXmlElementNodeData. Actual: $nodeDataNode")
                }
                nodeData = SyncMediaEngineEventTargetXmlElementNodeData.parse(nodeDataNode)
            }
            val objectTypeNode = node["objectType"]
            // A missing objectType falls back to SYNC_MEDIA_SEGMENT_TARGET, the constructor
            // default.
            val objectType = if (objectTypeNode == null) {
                EngineEventTargetObjectType.SYNC_MEDIA_SEGMENT_TARGET
            } else {
                EngineEventTargetObjectType.parse(objectTypeNode)
            }
            val readerDocumentIndexInSpineNode = node["readerDocumentIndexInSpine"] ?: throw IOException("JsonParser: Property missing when parsing SyncMediaSegmentTargetData: 'readerDocumentIndexInSpine'")
            // JSON null becomes a null index; any other value goes through asInt, so a value of 3
            // yields 3.
            val readerDocumentIndexInSpine = if (readerDocumentIndexInSpineNode.isNull) {
                null
            } else {
                readerDocumentIndexInSpineNode.asInt()
            }
            return SyncMediaSegmentTargetData(frameworkComponent, locator, mediaType, nodeData, objectType, readerDocumentIndexInSpine)
        }
    }
}
