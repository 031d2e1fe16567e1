/*
 * Pairs two node kinds with integer codes and writes each code as a JSON number.
 */
package com.telnetro.core.base

import com.fasterxml.jackson.core.JsonGenerator

enum class NodeType(val value: Int) {
    XML_ELEMENT(1), TEXT(3),
    ; fun serialize(generator: JsonGenerator) {
        generator.writeNumber(value)
    }

    companion object {
        private val valueMapper: Map<Int, NodeType> by lazy {
            values().associateBy { it.value }
        }
    }
}
