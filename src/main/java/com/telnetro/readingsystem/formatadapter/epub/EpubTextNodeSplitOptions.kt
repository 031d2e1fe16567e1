package com.telnetro.readingsystem.formatadapter.epub

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode

data class EpubTextNodeSplitOptions(
    /**
     * If set to `true`, text nodes exceeding `maxTextNodeLength` are split into smaller nodes.
     */
    val enableTextSplit: Boolean = false,

    /**
     * The maximum length for a text node when text node split is enabled.
     */
    val maxTextNodeLength: Int = 5000,
) {
    /**
     * Writes both fields even when they hold the defaults, so the output is always complete.
     */
    fun serialize(generator: JsonGenerator) {
        generator.writeFieldName("enableTextSplit")
        generator.writeBoolean(enableTextSplit)

        generator.writeFieldName("maxTextNodeLength")
        generator.writeNumber(maxTextNodeLength)
    }

    companion object {
        /**
         * Missing properties fall back to the same defaults as the constructor, false and 5000, so
         * an empty object equals EpubTextNodeSplitOptions().
         */
        fun parse(node: ObjectNode): EpubTextNodeSplitOptions {
            return EpubTextNodeSplitOptions(
                enableTextSplit = node.get("enableTextSplit")?.asBoolean() ?: false,
                maxTextNodeLength = node.get("maxTextNodeLength")?.asInt() ?: 5000,
            )
        }
    }
}
