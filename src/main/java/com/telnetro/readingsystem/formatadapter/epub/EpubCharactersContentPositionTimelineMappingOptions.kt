/*
 * Holds four element weights and a whitespace behaviour for content position timeline mapping, and
 * converts them to and from JSON. serialize writes all five fields into an object the caller has
 * opened, and parse reads them back using the same defaults as the constructor.
 */
package com.telnetro.readingsystem.formatadapter.epub

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode

data class EpubCharactersContentPositionTimelineMappingOptions(
    val audioElementWeight: Int = 50,
    val iframeElementWeight: Int = 50,
    val imageElementWeight: Int = 50,
    val videoElementWeight: Int = 50,
    val whitespaceBehaviour: EpubContentPositionTimelineWhitespaceBehavior = EpubContentPositionTimelineWhitespaceBehavior.COLLAPSE
) {
    
    /**
     * Every field is written, so parsing this output restores the same values instead of falling
     * back to defaults.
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
        generator.writeFieldName("whitespaceBehaviour")
        whitespaceBehaviour.serialize(generator)
    }
    
    companion object {
        
        fun parse(node: ObjectNode): EpubCharactersContentPositionTimelineMappingOptions {
            // Each missing key falls back to 50 or to COLLAPSE, so an empty object parses to the
            // default instance; asInt returns 0 for a value that is not numeric.
            return EpubCharactersContentPositionTimelineMappingOptions(node.get("audioElementWeight")?.let { node ->
                node.asInt()
            } ?: 50, node.get("iframeElementWeight")?.let { node ->
                node.asInt()
            } ?: 50, node.get("imageElementWeight")?.let { node ->
                node.asInt()
            } ?: 50, node.get("videoElementWeight")?.let { node ->
                node.asInt()
            } ?: 50, node.get("whitespaceBehaviour")?.let { node ->
                EpubContentPositionTimelineWhitespaceBehavior.parse(node)
            } ?: EpubContentPositionTimelineWhitespaceBehavior.COLLAPSE)
        }
        
    }
    
}
