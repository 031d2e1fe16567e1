/*
 * Lists the two kinds of visible content rectangle and maps each to and from its integer JSON
 * code. parse looks the code up in a map built once on first use, and serialize writes the bare
 * number.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

public enum class VisibleContentRectType(val value: Int) {
    /**
     * Represents a line box on the rendered DOM.
     */
    LINE_BOX(1),

    /**
     * Represents an element on the rendered DOM.
     */
    ELEMENT(2);

    companion object {
        private val valueMapper: Map<Int, VisibleContentRectType> by lazy {
            val result = HashMap<Int, VisibleContentRectType>()
            for (x in VisibleContentRectType.values()) {
                result[x.value] = x
            }
            result
        }

        @Throws(IOException::class)
        fun parse(node: JsonNode): VisibleContentRectType {
            // asInt turns a non-numeric node into 0, which has no entry, so such a node throws
            // just like an unknown code such as 3.
            return valueMapper[node.asInt()] ?: throw IOException("JsonParser: Unexpected enum value for VisibleContentRectType: '$node'")
        }
    }

    @Throws(IOException::class)
    fun serialize(generator: JsonGenerator) {
        generator.writeNumber(value)
    }
}
