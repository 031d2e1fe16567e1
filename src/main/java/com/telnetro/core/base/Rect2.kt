/*
 * A rectangle given by its origin x, y and its width and height, parsed from and written to a JSON
 * object with those four numeric keys. Values are taken as doubles as they come, so negative sizes
 * pass through unchanged.
 */
package com.telnetro.core.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

public class Rect2 internal constructor(public val x: Double, public val y: Double, public val width: Double, public val height: Double) {
    public companion object {
        public fun parse(node: ObjectNode): Rect2 {
            val x = node.get("x")?.asDouble() ?: throw IOException("JsonParser: Property missing when parsing Rect: 'x'")
            val y = node.get("y")?.asDouble() ?: throw IOException("JsonParser: Property missing when parsing Rect: 'y'")
            val width = node.get("width")?.asDouble() ?: throw IOException("JsonParser: Property missing when parsing Rect: 'width'")
            val height = node.get("height")?.asDouble() ?: throw IOException("JsonParser: Property missing when parsing Rect: 'height'")

            return Rect2(x, y, width, height)
        }
    }

    /**
     * Writes fields only, in the order x, y, width, height; the caller opens and closes the
     * enclosing object.
     */
    internal fun serializeFields(generator: JsonGenerator) {
        generator.writeFieldName("x")
        generator.writeNumber(x)
        generator.writeFieldName("y")
        generator.writeNumber(y)
        generator.writeFieldName("width")
        generator.writeNumber(width)
        generator.writeFieldName("height")
        generator.writeNumber(height)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Rect2) return false
        // Each coordinate is compared with compareTo, so two rects holding NaN in the same place
        // are equal and 0.0 and -0.0 are not, in step with hashCode.
        if (x.compareTo(other.x) != 0) return false
        if (y.compareTo(other.y) != 0) return false
        if (width.compareTo(other.width) != 0) return false
        if (height.compareTo(other.height) != 0) return false
        return true
    }

    override fun hashCode(): Int {
        // Folds the four hashes in field order with factor 31, e.g. ((h(x)*31 + h(y))*31 +
        // h(width))*31 + h(height), in Int arithmetic that wraps on overflow.
        var result = x.hashCode()
        result = 31 * result + y.hashCode()
        result = 31 * result + width.hashCode()
        result = 31 * result + height.hashCode()
        return result
    }

    override fun toString(): String {
        return "Rect(x=$x, y=$y, width=$width, height=$height)"
    }
}
