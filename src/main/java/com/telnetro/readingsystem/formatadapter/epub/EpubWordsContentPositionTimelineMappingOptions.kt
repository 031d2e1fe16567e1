/*
 * Holds four per-element weights for audio, iframe, image and video elements, each defaulting to
 * 10. It converts them to and from JSON fields written into an object the caller has already
 * opened.
 */
package com.telnetro.readingsystem.formatadapter.epub

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode

data class EpubWordsContentPositionTimelineMappingOptions(
    /**
     * The weight to apply to audio elements.
     */
    val audioElementWeight: Int = 10,

    val iframeElementWeight: Int = 10,

    val imageElementWeight: Int = 10,

    val videoElementWeight: Int = 10,
) {
    /**
     * Writes all four fields every time, including any that are still at their default.
     */
    fun serialize(generator: JsonGenerator) {
        generator.writeFieldName("audioElementWeight")
        generator.writeNumber(audioElementWeight)

        generator.writeFieldName("iframeElementWeight")
        generator.writeNumber(iframeElementWeight)

        generator.writeFieldName("imageElementWeight")
        generator.writeNumber(imageElementWeight)

        generator.writeFieldName("videoElementWeight")
        generator.writeNumber(videoElementWeight)
    }

    companion object {
        fun parse(node: ObjectNode): EpubWordsContentPositionTimelineMappingOptions {
            // Absent keys fall back to 10 to match the constructor defaults, so both places must
            // change together. For example, {"imageElementWeight":5} yields 10, 10, 5, 10.
            return EpubWordsContentPositionTimelineMappingOptions(
                audioElementWeight = node.get("audioElementWeight")?.asInt() ?: 10,
                iframeElementWeight = node.get("iframeElementWeight")?.asInt() ?: 10,
                imageElementWeight = node.get("imageElementWeight")?.asInt() ?: 10,
                videoElementWeight = node.get("videoElementWeight")?.asInt() ?: 10,
            )
        }
    }
}
