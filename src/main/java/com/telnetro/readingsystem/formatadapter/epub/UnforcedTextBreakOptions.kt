/*
 * Holds optional settings for breaks that are not forced: three per-case rules and one overall
 * fragmentation penalty, read from and written to JSON. Every property may be null; serialize
 * omits null ones and parse leaves absent keys null, so a round trip keeps which keys were
 * present. Each rule is written inside braces opened here, because
 * UnforcedTextBreakOptionsRule.serialize emits only the fields.
 */
package com.telnetro.readingsystem.formatadapter.epub

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

data class UnforcedTextBreakOptions(
    val loneWidowNotFragmented: UnforcedTextBreakOptionsRule? = null,
    val orphans: UnforcedTextBreakOptionsRule? = null,
    val textFragmentationPenalty: Int? = null,
    val widows: UnforcedTextBreakOptionsRule? = null
) {

    @Throws(IOException::class)
    fun serialize(generator: JsonGenerator) {
        // Fields come out in a fixed order; for example, a value with only orphans =
        // UnforcedTextBreakOptionsRule(minLines = 2) writes just "orphans":{"minLines":2}.
        this.loneWidowNotFragmented?.let {
            generator.writeFieldName("loneWidowNotFragmented")
            generator.writeStartObject()
            it.serialize(generator)
            generator.writeEndObject()
        }

        this.orphans?.let {
            generator.writeFieldName("orphans")
            generator.writeStartObject()
            it.serialize(generator)
            generator.writeEndObject()
        }

        // Written as a plain number with no braces, unlike the three rule properties.
        this.textFragmentationPenalty?.let {
            generator.writeFieldName("textFragmentationPenalty")
            generator.writeNumber(it)
        }

        this.widows?.let {
            generator.writeFieldName("widows")
            generator.writeStartObject()
            it.serialize(generator)
            generator.writeEndObject()
        }
    }

    companion object {
        @Throws(IOException::class)
        fun parse(node: ObjectNode): UnforcedTextBreakOptions {
            // Each rule key, when present, must hold an object; any other value type throws
            // instead of being skipped.
            val loneWidowNotFragmented = node.get("loneWidowNotFragmented")?.let {
                    if (!(it is ObjectNode)) {
                        throw IOException("JsonParser: Expected an object when parsing UnforcedTextBreakOptionsRule. Actual: $it")
                    }

                    return@let UnforcedTextBreakOptionsRule.parse(it)
            }

            val orphans = node.get("orphans")?.let {
                if (!(it is ObjectNode)) {
                    throw IOException("JsonParser: Expected an object when parsing UnforcedTextBreakOptionsRule. Actual: $it")
                }

                return@let UnforcedTextBreakOptionsRule.parse(it)
            }

            // No type check here: asInt converts whatever value node is present.
            val textFragmentationPenalty = node.get("textFragmentationPenalty")?.let {
                return@let it.asInt()
            }

            val widows = node.get("widows")?.let {
                if (!(it is ObjectNode)) {
                    throw IOException("JsonParser: Expected an object when parsing UnforcedTextBreakOptionsRule. Actual: $it")
                }

                return@let UnforcedTextBreakOptionsRule.parse(it)
            }

            return UnforcedTextBreakOptions(
                loneWidowNotFragmented = loneWidowNotFragmented,
                orphans = orphans,
                textFragmentationPenalty = textFragmentationPenalty,
                widows = widows
            )
        }
    }
}
