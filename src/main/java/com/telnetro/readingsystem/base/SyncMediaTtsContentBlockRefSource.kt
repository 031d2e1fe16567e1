package com.telnetro.readingsystem.base

data class SyncMediaTtsContentBlockRefSource(
    /**
     * Identifier for the content block in the publication, that represents this offset based content block reference.
     */
    val contentBlockId: Int,
    /**
     * The offset in the content block that represents the end of this offset based content block reference.
     */
    val endOffset: Int,
    /**
     * Map the TTS generated from this content block.
     */
    val srcMap: String,
    /**
     * The offset in the content block that represents the start of this offset based content block reference.
     */
    val startOffset: Int,
    /**
     * The offset in the generated TTS audio that represents the start of this offset based content block reference.
     */
    val ttsOffset: Int) {

    /**
     * Writes bare fields in alphabetical order; the caller must open and close the object around
     * them.
     */
    fun serialize(g: com.fasterxml.jackson.core.JsonGenerator) {

        g.writeFieldName("contentBlockId")
        g.writeNumber(this.contentBlockId)

        g.writeFieldName("endOffset")
        g.writeNumber(this.endOffset)

        g.writeFieldName("srcMap")
        g.writeString(this.srcMap)

        g.writeFieldName("startOffset")
        g.writeNumber(this.startOffset)

        g.writeFieldName("ttsOffset")
        g.writeNumber(this.ttsOffset)

    }

    companion object {
        // @throws java.io.IOException
        fun parse(node: com.fasterxml.jackson.databind.node.ObjectNode): SyncMediaTtsContentBlockRefSource {
// Parse "contentBlockId"
            val contentBlockId: Int
            val contentBlockId_tmp = node["contentBlockId"] ?: throw java.io.IOException("JsonParser: Property missing when parsing SyncMediaTtsContentBlockRefSource: 'contentBlockId'")
            // asInt() returns 0 for non-numeric text or wrong types instead of throwing, so a
            // malformed value is read as zero, not rejected.
            contentBlockId = contentBlockId_tmp.asInt()
// Parse "endOffset"
            val endOffset: Int
            val endOffset_tmp = node["endOffset"] ?: throw java.io.IOException("JsonParser: Property missing when parsing SyncMediaTtsContentBlockRefSource: 'endOffset'")
            // A missing key throws, but a present key holding null or a non-number becomes 0
            // through asInt().
            endOffset = endOffset_tmp.asInt()
// Parse "srcMap"
            val srcMap: String
            val srcMap_tmp = node["srcMap"] ?: throw java.io.IOException("JsonParser: Property missing when parsing SyncMediaTtsContentBlockRefSource: 'srcMap'")
            // asText() on a non-text node gives its textual form, or an empty string for objects
            // and arrays, without failing.
            srcMap = srcMap_tmp.asText()
// Parse "startOffset"
            val startOffset: Int
            val startOffset_tmp = node["startOffset"] ?: throw java.io.IOException("JsonParser: Property missing when parsing SyncMediaTtsContentBlockRefSource: 'startOffset'")
            startOffset = startOffset_tmp.asInt()
// Parse "ttsOffset"
            val ttsOffset: Int
            val ttsOffset_tmp = node["ttsOffset"] ?: throw java.io.IOException("JsonParser: Property missing when parsing SyncMediaTtsContentBlockRefSource: 'ttsOffset'")
            // All five keys are required; only an absent key raises IOException, never a bad value
            // type.
            ttsOffset = ttsOffset_tmp.asInt()

            return com.telnetro.readingsystem.base.SyncMediaTtsContentBlockRefSource(contentBlockId, endOffset, srcMap, startOffset, ttsOffset)
        }

    }
}
