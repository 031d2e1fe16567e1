/*
 * Pairs a selector with a penalty for one override and converts it to and from JSON; serialize
 * writes only fields, so the caller supplies the enclosing braces.
 */
package com.telnetro.readingsystem.formatadapter.epub

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

data class CustomElementPenalizerOverrideRule(
    val penalty: Int,
    val selector: String
) {
    /**
     * Declared in the body rather than the constructor, so parse never reads it, serialize always
     * writes descendant, and equals, hashCode, copy and toString ignore it.
     */
    val context: String = "descendant"

    companion object {
        @Throws(IOException::class)
        fun parse(node: ObjectNode): CustomElementPenalizerOverrideRule {
            return CustomElementPenalizerOverrideRule(
                node.get("penalty")?.asInt() ?: throw IOException("JsonParser: Property missing when parsing CustomElementPenalizerOverrideRule: 'penalty'"),
                (node.get("selector") ?: throw IOException("JsonParser: Property missing when parsing CustomElementPenalizerOverrideRule: 'selector'")).asText()
            )
        }
    }

    @Throws(IOException::class)
    fun serialize(generator: JsonGenerator) {
        generator.writeFieldName("context")
        generator.writeString(context)

        generator.writeFieldName("penalty")
        generator.writeNumber(penalty)

        generator.writeFieldName("selector")
        generator.writeString(selector)
    }
}
