/*
 * A text leaf of the node tree holding one string of character data. parse reads only 'data' and
 * does not check 'nodeType', leaving that dispatch to the caller. serializeFields writes the
 * inherited nodeType first, then data.
 */
package com.telnetro.core.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

public class TextNode(private val data: String) : Node(NodeType.TEXT) {
    public companion object {
        public fun parse(node: ObjectNode): TextNode {
            val data = node.get("data")?.asText() ?: throw IOException("JsonParser: Property missing when parsing TextNodeData: 'data'")

            return TextNode(
                data,
            )
        }
    }

    override fun serializeFields(generator: JsonGenerator) {
        super.serializeFields(generator)
        generator.writeFieldName("data")
        generator.writeString(data)
    }
}
