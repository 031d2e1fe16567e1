/*
 * Describes a node of an event target together with its chain of ancestors, and converts it to and
 * from JSON. serialize writes nodeType and then the parent as a nested object, recursing until a
 * parent is null. parse reverses this and reads each parent's nodeType to choose which subclass
 * parser to use.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

public open class EngineEventTargetNodeData(
    public val nodeType: EngineEventTargetNodeType = EngineEventTargetNodeType.`UNKNOWN`,
    public val parent: EngineEventTargetNodeData?,
) {
    /**
     * Called by subclasses before they write their own fields, so nodeType and parent always come
     * first within the same open object.
     */
    public open fun serialize(generator: JsonGenerator) {
        generator.writeFieldName("nodeType")
        nodeType.serialize(generator)
        if (parent != null) {
            generator.writeFieldName("parent")
            generator.writeStartObject()
            // Dispatches virtually, so a parent that is an XML-element subclass also writes its
            // extra fields inside the nested braces.
            parent.serialize(generator)
            generator.writeEndObject()
        } else {
            generator.writeNullField("parent")
        }
    }

    public companion object {
        public fun parse(value: ObjectNode): EngineEventTargetNodeData {
            val valueNodeType = value.get("nodeType")
            // An absent nodeType defaults to UNKNOWN, but an absent parent key throws below.
            val valueNodeTypeParsed = if (valueNodeType == null) {
                EngineEventTargetNodeType.`UNKNOWN`
            } else {
                EngineEventTargetNodeType.parse(valueNodeType)
            }
            val valueParent = value.get("parent")
                ?: throw IOException("JsonParser: Property missing when parsing EngineEventTargetNodeData: 'parent'")
            val valueParentParsed = if (valueParent.isNull) {
                null
            } else {
                (valueParent as? ObjectNode)?.let {
                    // The parent's node type selects the subclass to parse
                    val subtype = it.get("nodeType").asText()
                    // The strings match the numeric values of EngineEventTargetNodeType, which
                    // serialize writes as numbers that asText turns into text. For example, a
                    // parent with "nodeType": 1 goes to the XML element parser, and a parent with
                    // 7 throws IOException.
                    when (subtype) {
                        "0" -> EngineEventTargetNodeData.parse(it)
                        "1" -> EngineEventTargetXmlElementNodeData.parse(it)
                        "101" -> SyncMediaEngineEventTargetXmlElementNodeData.parse(it)
                        else -> throw IOException("JsonParser: Unknown subtype value when parsing EngineEventTargetNodeData: '${subtype}'")
                    }
                } ?: throw IOException("JsonParser: Expected an object when parsing EngineEventTargetNodeData. Actual: ${valueParent}")
            }
            return EngineEventTargetNodeData(valueNodeTypeParsed, valueParentParsed)
        }
    }
}
