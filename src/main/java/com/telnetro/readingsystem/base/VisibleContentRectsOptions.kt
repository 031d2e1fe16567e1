/*
 * Holds the single includeNodeData flag and moves it to and from JSON; a missing key parses as
 * false, the same as the default.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

public data class VisibleContentRectsOptions(
    val includeNodeData: Boolean = false
) {
    @Throws(IOException::class)
    fun serialize(generator: JsonGenerator) {
        generator.writeFieldName("includeNodeData")
        generator.writeBoolean(includeNodeData)
    }

    companion object {
        /**
         * This parse throws nothing; a present non-boolean value is coerced by Jackson's asBoolean
         * instead of being rejected.
         */
        fun parse(node: ObjectNode): VisibleContentRectsOptions {
            return VisibleContentRectsOptions(
                includeNodeData = node["includeNodeData"]?.asBoolean() ?: false
            )

        }
    }

}
