/*
 * Describes one element penalty rule, a selector with a penalty plus optional overrides and a
 * skipIfFragmented flag, and converts it to and from JSON. parse requires penalty and selector and
 * throws IOException when either is missing, while the optional keys stay null when absent.
 * serialize writes fields only, with keys in alphabetical order, and leaves out each optional
 * field that is null.
 */
package com.telnetro.readingsystem.formatadapter.epub

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

data class CustomElementPenalizerRule(
    val overrides: List<CustomElementPenalizerOverrideRule>? = null,
    val penalty: Int,
    val selector: String,
    val skipIfFragmented: Boolean? = null
) {
    companion object {
        @Throws(IOException::class)
        fun parse(node: ObjectNode): CustomElementPenalizerRule {
            return CustomElementPenalizerRule(
                node.get("overrides")?.map {
                    // Each override must be an object; a single non-object element makes the whole
                    // rule fail.
                    if (it !is ObjectNode) {
                        throw IOException("JsonParser: Expected an object when parsing CustomElementPenalizerOverrideRule. Actual: $it")
                    }

                    CustomElementPenalizerOverrideRule.parse(it)
                },
                node.get("penalty")?.asInt() ?: throw IOException("JsonParser: Property missing when parsing CustomElementPenalizerRule: 'penalty'"),
                (node.get("selector") ?: throw IOException("JsonParser: Property missing when parsing CustomElementPenalizerRule: 'selector'")).asText(),
                node.get("skipIfFragmented")?.asBoolean()
            )
        }
    }

    @Throws(IOException::class)
    fun serialize(generator: JsonGenerator) {
        overrides?.let {
            generator.writeFieldName("overrides")
            generator.writeStartArray()
            it.forEach {
                // The override writes only its fields, so each one gets its own braces here.
                generator.writeStartObject()
                it.serialize(generator)
                generator.writeEndObject()
            }
            generator.writeEndArray()
        }

        generator.writeFieldName("penalty")
        generator.writeNumber(penalty)

        generator.writeFieldName("selector")
        generator.writeString(selector)

        skipIfFragmented?.let {
            generator.writeFieldName("skipIfFragmented")
            generator.writeBoolean(it)
        }
    }
}
