/*
 * Maps one orphan text pattern rule, a pattern string with an integer penalty and optional flags,
 * to and from JSON fields; the caller owns the enclosing object braces.
 */
package com.telnetro.readingsystem.formatadapter.epub

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

data class OrphanTextPatternOptionsRule(
    val flags: String? = null,
    val pattern: String,
    val penalty: Int
) {

    @Throws(IOException::class)
    fun serialize(generator: JsonGenerator) {
        // A null flags value is left out entirely rather than written as JSON null, so parse reads
        // it back as null.
        this.flags?.let {
            generator.writeFieldName("flags")
            generator.writeString(it)
        }

        generator.writeFieldName("pattern")
        generator.writeString(pattern)

        generator.writeFieldName("penalty")
        generator.writeNumber(penalty)
    }

    companion object {
        @Throws(IOException::class)
        fun parse(node: ObjectNode): OrphanTextPatternOptionsRule {
            // pattern and penalty are required and throw when absent; asText and asInt convert
            // whatever value node is present without checking its type.
            val flags = node.get("flags")?.let {
                return@let it.asText()
            }

            val pattern = node.get("pattern")?.let {
                return@let it.asText()
            } ?: throw IOException("JsonParser: Property missing when parsing OrphanTextPatternOptionsRule: 'pattern'")

            val penalty = node.get("penalty")?.let {
                return@let it.asInt()
            } ?: throw IOException("JsonParser: Property missing when parsing OrphanTextPatternOptionsRule: 'penalty'")

            return OrphanTextPatternOptionsRule(
                flags = flags,
                pattern = pattern,
                penalty = penalty
            )
        }
    }
}
