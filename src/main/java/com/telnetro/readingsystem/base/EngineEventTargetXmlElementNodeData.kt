/*
 * Extends the base node with the details of an XML element: its attributes, namespace URI, node
 * name and prefix. serialize first writes the base fields and then the element fields into the
 * same caller-opened object. parse reads the same keys and requires all of them except nodeType,
 * and it parses any parent directly as another XML element node.
 */
package com.telnetro.readingsystem.base

import com.telnetro.core.base.AttributeData
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * nodeType and parent are passed on to the base class, and the parent type is narrowed so that an
 * element's ancestors are also element nodes.
 */
public open class EngineEventTargetXmlElementNodeData(
    nodeType: EngineEventTargetNodeType = EngineEventTargetNodeType.`XML_ELEMENT`,
    parent: EngineEventTargetXmlElementNodeData?,
    public val attributes: List<AttributeData>,
    public val namespaceURI: String?,
    public val nodeName: String,
    public val prefix: String?,
) : EngineEventTargetNodeData(nodeType, parent) {
    override fun serialize(generator: JsonGenerator) {
        // The base fields come first, so the JSON holds nodeType, parent, attributes,
        // namespaceURI, nodeName and prefix in that order.
        super.serialize(generator)
        generator.writeFieldName("attributes")
        // Each attribute is written as an object inside the array, so an empty list is written as
        // [].
        generator.writeStartArray()
        for (entry in attributes) {
            generator.writeStartObject()
            entry.serialize(generator)
            generator.writeEndObject()
        }
        generator.writeEndArray()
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

    public companion object {
        public fun parse(value: ObjectNode): EngineEventTargetXmlElementNodeData {
            val valueNodeType = value.get("nodeType")
            val valueNodeTypeParsed = if (valueNodeType == null) {
                // When nodeType is absent it defaults to XML_ELEMENT, not to the UNKNOWN used by
                // the base parser.
                EngineEventTargetNodeType.`XML_ELEMENT`
            } else {
                EngineEventTargetNodeType.parse(valueNodeType)
            }
            val valueParent = value.get("parent")
                ?: throw IOException("JsonParser: Property missing when parsing EngineEventTargetXmlElementNodeData: 'parent'")
            val valueParentParsed = if (valueParent.isNull) {
                null
            } else {
                (valueParent as? ObjectNode)?.let {
                    // The parent is always parsed as an XML element node, without the subtype
                    // dispatch on nodeType that the base parser uses.
                    EngineEventTargetXmlElementNodeData.parse(it)
                } ?: throw IOException("JsonParser: Expected an object when parsing EngineEventTargetXmlElementNodeData. Actual: ${valueParent}")
            }
            val valueAttributes = value.get("attributes")
                ?: throw IOException("JsonParser: Property missing when parsing EngineEventTargetXmlElementNodeData: 'attributes'")
            // The elements of the attributes node are mapped in order, and any element that is not
            // an object throws IOException.
            val valueAttributesParsed = valueAttributes.map {
                (it as? ObjectNode)?.let {
                    AttributeData.parse(it)
                } ?: throw IOException("JsonParser: Expected an object when parsing AttributeData. Actual: ${it}")
            }
            val valueNamespaceURI = value.get("namespaceURI")
                ?: throw IOException("JsonParser: Property missing when parsing EngineEventTargetXmlElementNodeData: 'namespaceURI'")
            // namespaceURI and prefix must be present but may be JSON null, while nodeName must be
            // present and is read as text.
            val valueNamespaceURIParsed = if (valueNamespaceURI.isNull) {
                null
            } else {
                valueNamespaceURI.asText()
            }
            val valueNodeName = value.get("nodeName")
                ?: throw IOException("JsonParser: Property missing when parsing EngineEventTargetXmlElementNodeData: 'nodeName'")
            val valueNodeNameParsed = valueNodeName.asText()
            val valuePrefix = value.get("prefix")
                ?: throw IOException("JsonParser: Property missing when parsing EngineEventTargetXmlElementNodeData: 'prefix'")
            val valuePrefixParsed = if (valuePrefix.isNull) {
                null
            } else {
                valuePrefix.asText()
            }
            return EngineEventTargetXmlElementNodeData(valueNodeTypeParsed, valueParentParsed, valueAttributesParsed, valueNamespaceURIParsed, valueNodeNameParsed, valuePrefixParsed)
        }
    }
}
