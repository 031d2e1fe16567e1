package com.telnetro.readingsystem.formatadapter.epub

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode

/**
 * Config for weighting elements when estimating page counts.
 * @param audioElementWeight Number of weighted characters per `<audio>` tag.
 * @param iframeElementWeight Number of weighted characters per `<iframe>` tag.
 * @param imageElementWeight Number of weighted characters per `<img>` tag.
 * @param videoElementWeight Number of weighted characters per `<video>` tag.
 */
data class EpubCharacterPageCountEstimationOptions(
    val audioElementWeight: Int = 50,
    val iframeElementWeight: Int = 50,
    val imageElementWeight: Int = 50,
    val videoElementWeight: Int = 50
) {
    
    /**
     * Writes the four weights as fields of an object the caller has already opened.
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
        
        /**
         * A missing key falls back to 50, the constructor default, so parse and defaults agree.
         * Because asInt returns 0 for values it cannot convert, a present but non-numeric weight
         * becomes 0, not 50.
         */
        fun parse(node: ObjectNode): EpubCharacterPageCountEstimationOptions {
            return EpubCharacterPageCountEstimationOptions(node.get("audioElementWeight")?.let { node ->
                node.asInt()
            } ?: 50, node.get("iframeElementWeight")?.let { node ->
                node.asInt()
            } ?: 50, node.get("imageElementWeight")?.let { node ->
                node.asInt()
            } ?: 50, node.get("videoElementWeight")?.let { node ->
                node.asInt()
            } ?: 50)
        }
        
    }
    
}
