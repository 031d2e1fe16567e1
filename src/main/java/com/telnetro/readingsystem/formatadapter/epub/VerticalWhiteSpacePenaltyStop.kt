/*
 * Pairs a penalty with a whitespace ratio as one stop and converts it to and from JSON fields,
 * leaving the enclosing braces to the caller.
 */
package com.telnetro.readingsystem.formatadapter.epub

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

data class VerticalWhiteSpacePenaltyStop(
    val penalty: Int,
    val whitespaceRatio: Double
) {

    @Throws(IOException::class)
    fun serialize(generator: JsonGenerator) {
        // Both fields are always written; for example penalty 5 and ratio 0.25 give
        // "penalty":5,"whitespaceRatio":0.25.
        generator.writeFieldName("penalty")
        generator.writeNumber(penalty)

        generator.writeFieldName("whitespaceRatio")
        generator.writeNumber(whitespaceRatio)
    }

    companion object {
        @Throws(IOException::class)
        fun parse(node: ObjectNode): VerticalWhiteSpacePenaltyStop {
            // Both keys are required and throw when missing; present values are converted by asInt
            // and asDouble without a type check.
            val penalty = node.get("penalty")?.let {
                return@let it.asInt()
            } ?: throw IOException("JsonParser: Property missing when parsing VerticalWhiteSpacePenaltyStop: 'penalty'")

            val whitespaceRatio = node.get("whitespaceRatio")?.let {
                return@let it.asDouble()
            } ?: throw IOException("JsonParser: Property missing when parsing VerticalWhiteSpacePenaltyStop: 'whitespaceRatio'")

            return VerticalWhiteSpacePenaltyStop(
                penalty = penalty,
                whitespaceRatio = whitespaceRatio
            )
        }
    }
}
