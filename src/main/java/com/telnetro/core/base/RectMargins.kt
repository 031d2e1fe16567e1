/*
 * Groups four Length margins, one per side, and maps them to and from a JSON object whose 'left',
 * 'top', 'right' and 'bottom' keys each hold a nested length object. parse reads the sides in that
 * order and checks each node's shape before handing it to Length.parse. serializeFields writes the
 * sides back in the same order. Equality and hashing delegate to Length, so two margins match only
 * when all four values and units match.
 */
package com.telnetro.core.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

public class RectMargins internal constructor(private val left: Length, private val top: Length, private val right: Length, private val bottom: Length) {
    public companion object {
        public fun parse(node: ObjectNode): RectMargins {
            val leftNode = node.get("left") ?: throw IOException("JsonParser: Property missing when parsing RectMargins: 'left'")

            // Length.parse takes an ObjectNode, so an array, a scalar or a JSON null here is
            // rejected before the call; the first failing side stops parsing.
            if (leftNode !is ObjectNode) throw IOException("JsonParser: Expected an object when parsing Length. Actual: $leftNode")

            val left = Length.parse(leftNode)
            val topNode = node.get("top") ?: throw IOException("JsonParser: Property missing when parsing RectMargins: 'top'")

            if (topNode !is ObjectNode) throw IOException("JsonParser: Expected an object when parsing Length. Actual: $topNode")

            val top = Length.parse(topNode)
            val rightNode = node.get("right") ?: throw IOException("JsonParser: Property missing when parsing RectMargins: 'right'")

            if (rightNode !is ObjectNode) throw IOException("JsonParser: Expected an object when parsing Length. Actual: $rightNode")

            val right = Length.parse(rightNode)
            val bottomNode = node.get("bottom") ?: throw IOException("JsonParser: Property missing when parsing RectMargins: 'bottom'")

            if (bottomNode !is ObjectNode) throw IOException("JsonParser: Expected an object when parsing Length. Actual: $bottomNode")

            val bottom = Length.parse(bottomNode)

            return RectMargins(left, top, right, bottom)
        }
    }

    internal fun serializeFields(generator: JsonGenerator) {
        generator.writeFieldName("left")
        // Length.serializeFields writes only its fields, so each side needs its own start and end
        // object around it, giving e.g. "left":{"value":…,"unit":…}.
        generator.writeStartObject()
        left.serializeFields(generator)
        generator.writeEndObject()
        generator.writeFieldName("top")
        generator.writeStartObject()
        top.serializeFields(generator)
        generator.writeEndObject()
        generator.writeFieldName("right")
        generator.writeStartObject()
        right.serializeFields(generator)
        generator.writeEndObject()
        generator.writeFieldName("bottom")
        generator.writeStartObject()
        bottom.serializeFields(generator)
        generator.writeEndObject()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RectMargins) return false
        if (left != other.left) return false
        if (top != other.top) return false
        if (right != other.right) return false
        if (bottom != other.bottom) return false
        return true
    }

    override fun hashCode(): Int {
        // Same 31-based folding as the other value types, in left, top, right, bottom order, so it
        // agrees with equals.
        var result = left.hashCode()
        result = 31 * result + top.hashCode()
        result = 31 * result + right.hashCode()
        result = 31 * result + bottom.hashCode()
        return result
    }

    override fun toString(): String {
        return "RectMargins(left=$left, top=$top, right=$right, bottom=$bottom)"
    }
}
