/*
 * Converts one CSS value penalty rule to and from JSON through Jackson: parse reads an ObjectNode
 * into the data class, and serialize writes the fields back through a JsonGenerator. serialize
 * writes only field names and values, so the caller must open and close the enclosing object, as
 * the option classes do for their rule lists. Optional fields that are null are skipped on output,
 * so a parsed rule that lacked them writes back without them.
 */
package com.telnetro.readingsystem.formatadapter.epub

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

data class CustomCssValuePenalizerRule(
    val numericValueCondition: CustomCssValuePenalizerNumericCondition? = null,
    val penalty: Int,
    val properties: List<CustomCssValuePenalizerRuleProperties>,
    val values: List<String>? = null
) {
    companion object {
        @Throws(IOException::class)
        fun parse(node: ObjectNode): CustomCssValuePenalizerRule {
            return CustomCssValuePenalizerRule(
                node.get("numericValueCondition")?.let {
                    // A condition that is present but is not an object, such as a number or a
                    // string, fails here before it reaches the nested parse.
                    if (it !is ObjectNode) {
                        throw IOException("JsonParser: Expected an object when parsing CustomCssValuePenalizerNumericCondition. Actual: $it")
                    }

                    CustomCssValuePenalizerNumericCondition.parse(it)
                },
                node.get("penalty")?.asInt() ?: throw IOException("JsonParser: Property missing when parsing CustomCssValuePenalizerRule: 'penalty'"),
                node.get("properties")?.map { CustomCssValuePenalizerRuleProperties.parse(it) } ?: throw IOException("JsonParser: Property missing when parsing CustomCssValuePenalizerRule: 'properties'"),
                node.get("values")?.map { it.asText() }
            )
        }
    }

    @Throws(IOException::class)
    fun serialize(generator: JsonGenerator) {
        numericValueCondition?.let {
            generator.writeFieldName("numericValueCondition")
            generator.writeStartObject()
            it.serialize(generator)
            generator.writeEndObject()
        }

        generator.writeFieldName("penalty")
        generator.writeNumber(penalty)

        generator.writeFieldName("properties")
        generator.writeStartArray()
        // No object braces are written around each element, so whatever an element's serialize
        // emits becomes the array item directly.
        properties.forEach { it.serialize(generator) }
        generator.writeEndArray()

        values?.let {
            generator.writeFieldName("values")
            generator.writeStartArray()
            it.forEach { value -> generator.writeString(value) }
            generator.writeEndArray()
        }
    }
}
