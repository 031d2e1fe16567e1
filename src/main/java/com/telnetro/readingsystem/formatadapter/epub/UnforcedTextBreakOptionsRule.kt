/*
 * Holds one break rule with optional minLines, minLinesFromCss and penalty values and converts it
 * to and from JSON fields inside an object whose braces the caller writes.
 */
package com.telnetro.readingsystem.formatadapter.epub

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

data class UnforcedTextBreakOptionsRule(
    val minLines: Int? = null,
    val minLinesFromCss: Boolean? = null,
    val penalty: Int? = null
) {

    @Throws(IOException::class)
    fun serialize(generator: JsonGenerator) {
        // Each null property is skipped, so a rule with all three null writes nothing and the
        // caller's braces yield {}.
        this.minLines?.let {
            generator.writeFieldName("minLines")
            generator.writeNumber(it)
        }

        this.minLinesFromCss?.let {
            generator.writeFieldName("minLinesFromCss")
            generator.writeBoolean(it)
        }

        this.penalty?.let {
            generator.writeFieldName("penalty")
            generator.writeNumber(it)
        }
    }

    companion object {
        /**
         * No key is required and no value type is checked, so {} parses to a rule whose properties
         * are all null.
         */
        fun parse(node: ObjectNode): UnforcedTextBreakOptionsRule {
            val minLines = node.get("minLines")?.let {
                return@let it.asInt()
            }

            val minLinesFromCss = node.get("minLinesFromCss")?.let {
                return@let it.asBoolean()
            }

            val penalty = node.get("penalty")?.let {
                return@let it.asInt()
            }

            return UnforcedTextBreakOptionsRule(
                minLines = minLines,
                minLinesFromCss = minLinesFromCss,
                penalty = penalty
            )
        }
    }
}
