/*
 * Holds a numeric length with its unit and maps it to and from a Jackson JSON tree. parse builds
 * one from an object with 'value' and 'unit' keys, serializeFields writes the same two fields into
 * an object the caller has opened, and equality and hashing cover both fields.
 */
package com.telnetro.core.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

public class Length internal constructor(private val value: Double, private val unit: LengthUnit) {
    public companion object {
        public fun parse(node: ObjectNode): Length {
            // Only an absent key throws here; a key that is present is converted by asDouble.
            val value = node.get("value")?.asDouble() ?: throw IOException("JsonParser: Property missing when parsing Length: 'value'")
            val unit = node.get("unit")?.let {LengthUnit.parse(it) } ?: throw IOException("JsonParser: Property missing when parsing Length: 'unit'")

            return Length(value, unit)
        }
    }

    internal fun serializeFields(generator: JsonGenerator) {
        generator.writeFieldName("value")
        generator.writeNumber(value)
        generator.writeFieldName("unit")
        unit.serialize(generator)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Length) return false
        // compareTo is used instead of ==, so NaN equals NaN and 0.0 differs from -0.0, in step
        // with Double.hashCode below.
        if (value.compareTo(other.value) != 0) return false
        if (unit != other.unit) return false
        return true
    }

    override fun hashCode(): Int {
        var result = value.hashCode()
        result = 31 * result + unit.hashCode()
        return result
    }

    override fun toString(): String {
        return "Length(value=$value, unit=$unit)"
    }
}
