/*
 * A value pair of start and end offsets with Jackson helpers: serialize writes the two fields into
 * an object the caller has already opened, and parse reads them back from an ObjectNode, throwing
 * IOException if either field is absent.
 */
package com.telnetro.core.io.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * A class representing a byte range.
 *
 * @property start The start byte index.
 * @property end The end byte index.
 */
data class ByteRange(val start: Long, val end: Long) {

    @Throws(IOException::class)
    fun serialize(generator: JsonGenerator) {
        generator.writeFieldName("start")
        generator.writeNumber(start)
        generator.writeFieldName("end")
        generator.writeNumber(end)
    }

    companion object {
        @Throws(IOException::class)
        fun parse(node: ObjectNode): ByteRange {
            val startNode = node.get("start")
                ?: throw IOException("JsonParser: Property missing when parsing ByteRange: 'start'")
            // asLong turns a present value that cannot be read as a number into 0, so only a
            // missing field is rejected.
            val start = startNode.asLong()
            val endNode = node.get("end")
                ?: throw IOException("JsonParser: Property missing when parsing ByteRange: 'end'")
            val end = endNode.asLong()
            return ByteRange(start, end)
        }
    }
}
