package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode

data class ReaderViewGotoOptions(
    /**
     * If set to `true` the reading position is set to the start of the visible range after navigating.
     *
     * @defaultValue `false`
     */
    val setReadingPositionToVisibleRangeStart: Boolean = false
) {

    /**
     * Writes only the field name and value; the caller owns the surrounding object markers.
     */
    fun serialize(generator: JsonGenerator) {
        generator.writeFieldName("setReadingPositionToVisibleRangeStart")
        generator.writeBoolean(this.setReadingPositionToVisibleRangeStart)
    }

    companion object {

        fun parse(node: ObjectNode): ReaderViewGotoOptions {
            val setReadingPositionToVisibleRangeStart = run {
                val __valueNode = node.get("setReadingPositionToVisibleRangeStart")
                // asBoolean is lenient: a string "true" gives true, and most other non-boolean
                // nodes give false instead of failing.
                if (__valueNode == null) false else __valueNode.asBoolean()
            }

            return ReaderViewGotoOptions(
                setReadingPositionToVisibleRangeStart = setReadingPositionToVisibleRangeStart
            )
        }
    }

}
