/*
 * Holds one numeric test, a comparator and a threshold, and moves it to and from JSON. parse reads
 * both from a Jackson object node and throws IOException when either field is absent; serialize
 * writes the same two fields back.
 */
package com.telnetro.readingsystem.formatadapter.epub

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode

import java.io.IOException

data class CustomCssValuePenalizerNumericCondition (
    val comparator: CustomCssValuePenalizerNumericConditionComparator,
    val value: Double
) {

    companion object {

        fun parse(node: ObjectNode): CustomCssValuePenalizerNumericCondition {
            val comparatorNode = node.get("comparator")
                ?: throw IOException("JsonParser: Property missing when parsing CustomCssValuePenalizerNumericCondition: 'comparator'")
            val comparator = CustomCssValuePenalizerNumericConditionComparator.parse(comparatorNode)

            val valueNode = node.get("value")
                ?: throw IOException("JsonParser: Property missing when parsing CustomCssValuePenalizerNumericCondition: 'value'")
            // A present but non-numeric value is not rejected: asDouble returns 0.0 for it, so
            // {"value": "abc"} parses as a threshold of 0.0.
            val value = valueNode.asDouble()


            return CustomCssValuePenalizerNumericCondition(comparator, value)
        }

    }


    /**
     * Writes only field names and values, so the caller must already have an object open and must
     * close it afterwards.
     */
    fun serialize(generator: JsonGenerator) {
        generator.writeFieldName("comparator")
        comparator.serialize(generator)

        generator.writeFieldName("value")
        generator.writeNumber(value)
    }

}
