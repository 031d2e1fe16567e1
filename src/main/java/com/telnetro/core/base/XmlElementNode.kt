/*
 * An element of the node tree with attributes, ordered child nodes, an optional namespace and
 * prefix, and a name, mapped to and from a JSON object. parse reads each key in turn and builds
 * children recursively, choosing each child's type from its nodeType text. serializeFields writes
 * nodeType first and then each field, and every child writes its own nodeType through its
 * overridden serializeFields. The two sides share key names, so written output carries the
 * discriminator that parse needs.
 */
package com.telnetro.core.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

public class XmlElementNode(private val attributes: List<AttributeData>, private val childNodes: List<com.telnetro.core.base.Node>, private val namespaceURI: String?, private val nodeName: String, private val prefix: String?) : Node(NodeType.XML_ELEMENT) {
    public companion object {
        public fun parse(node: ObjectNode): XmlElementNode {
            // Each array item must be an object; the first non-object aborts the whole parse with
            // an IOException.
            val attributes = node.get("attributes")?.map { attributesItem ->

                if (attributesItem !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing AttributeData. Actual: $attributesItem")
                }


                AttributeData.parse(attributesItem)
            }
                ?: throw IOException("JsonParser: Property missing when parsing XmlElementNodeData: 'attributes'")
            val childNodes = node.get("childNodes")?.map { childNodesItem ->

                if (childNodesItem !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing NodeData. Actual: $childNodesItem")
                }

                // asText turns a numeric nodeType into its text, so both 1 and "1" pick the
                // element branch.
                val childNodesItemNodeTypeSubtype = childNodesItem.get("nodeType").asText()

                when (childNodesItemNodeTypeSubtype) {
                    "1" -> {
                        // Recurses for nested elements, so parse depth follows the nesting depth
                        // of the input.
                        com.telnetro.core.base.XmlElementNode.parse(childNodesItem)
                    }
                    "3" -> {
                        com.telnetro.core.base.TextNode.parse(childNodesItem)
                    }
                    else -> {
                        throw IOException("JsonParser: Unknown subtype value when parsing NodeData: '$childNodesItemNodeTypeSubtype'")
                    }
                }
            }
                ?: throw IOException("JsonParser: Property missing when parsing XmlElementNodeData: 'childNodes'")
            val namespaceURIObjectNode = node.get("namespaceURI") ?: throw IOException("JsonParser: Property missing when parsing XmlElementNodeData: 'namespaceURI'")
            // A present JSON null becomes Kotlin null, but the key itself is still required.
            val namespaceURI = if (!namespaceURIObjectNode.isNull) namespaceURIObjectNode.asText() else null
            val nodeName = node.get("nodeName")?.asText() ?: throw IOException("JsonParser: Property missing when parsing XmlElementNodeData: 'nodeName'")
            val prefixObjectNode = node.get("prefix") ?: throw IOException("JsonParser: Property missing when parsing XmlElementNodeData: 'prefix'")
            val prefix = if (!prefixObjectNode.isNull) prefixObjectNode.asText() else null
            return XmlElementNode(
                attributes,
                childNodes,
                namespaceURI,
                nodeName,
                prefix,
            )
        }
    }

    override fun serializeFields(generator: JsonGenerator) {
        super.serializeFields(generator)
        generator.writeFieldName("attributes")
        generator.writeStartArray()
        this.attributes.forEach { item0 ->
            generator.writeStartObject()
            item0.serialize(generator)
            generator.writeEndObject()
        }
        generator.writeEndArray()
        generator.writeFieldName("childNodes")
        generator.writeStartArray()
        // Each call goes to the child's own override, which writes nodeType first via Node, so a
        // child written here is read back by the nodeType switch in parse.
        this.childNodes.forEach { item0 ->
            generator.writeStartObject()
            item0.serializeFields(generator)
            generator.writeEndObject()
        }
        generator.writeEndArray()
        // Null is written as an explicit null field instead of being left out, because parse
        // throws on a missing 'namespaceURI' or 'prefix' key.
        if (namespaceURI != null) {
            generator.writeFieldName("namespaceURI")
            generator.writeString(namespaceURI)
        } else {
            generator.writeNullField("namespaceURI")
        }
        generator.writeFieldName("nodeName")
        generator.writeString(nodeName)
        if (prefix != null) {
            generator.writeFieldName("prefix")
            generator.writeString(prefix)
        } else {
            generator.writeNullField("prefix")
        }
    }
}
