/*
 * Holds a start and end integer and converts them to and from a JSON object with "start" and "end"
 * fields. Equality and hashing use both values.
 */
package com.telnetro.core.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode

import java.io.IOException

/**
 * Represents a range of integer values over a span of start to end.
 */
class IntegerRange(val start: Int, val end: Int) {
    /**
     * Writes fields into an object the caller has opened and will close.
     */
    fun serialize(generator: JsonGenerator) {
        generator.writeFieldName("start")
        generator.writeNumber(start)
        generator.writeFieldName("end")
        generator.writeNumber(end)
    }

    companion object {
        /**
         * Each key must exist, but asInt turns a non-numeric node into 0 rather than failing, so
         * "start": "abc" parses as 0. Nothing ties start to end, so start greater than end is
         * accepted.
         */
        fun parse(node: ObjectNode): IntegerRange {
            val start: Int = (node.get("start")?: throw IOException("JsonParser: Property missing when parsing IntegerRange: 'start'")).asInt()
            val end: Int = (node.get("end")?: throw IOException("JsonParser: Property missing when parsing IntegerRange: 'end'")).asInt()
            return IntegerRange(start, end)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is IntegerRange) return false
        if (this.start != other.start) return false
        if (this.end != other.end) return false
        return true
    }

    override fun hashCode(): Int {
        // Int hashes are the values themselves, so start 1 and end 2 give 31 * 1 + 2 = 33.
        var result = this.start.hashCode()
        result = 31 * result + this.end.hashCode()
        return result
    }

    override fun toString(): String = "IntegerRange(start=${this.start}, end=${this.end})"
}
