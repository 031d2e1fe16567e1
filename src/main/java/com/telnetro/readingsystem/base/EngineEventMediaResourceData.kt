package com.telnetro.readingsystem.base

/**
 * Fields are written and read in the order `isDataUrl`, `isRemoteUrl`, `mediaTypeCategory`,
 * `resourceUrl`. `resourceUrl` is the only nullable one.
 */
public data class EngineEventMediaResourceData(
    /** If set to true, the resource url is a data url. */
    public val isDataUrl: kotlin.Boolean,
    /** If set to true, the resource url is a remote url, starting with "https://" or "http://". */
    public val isRemoteUrl: kotlin.Boolean,
    /** The resource's media type category. */
    public val mediaTypeCategory: com.telnetro.core.io.base.MediaTypeCategory,
    /** The resource url that can be used to play the media element. */
    public val resourceUrl: kotlin.String?
) {
    /** Serialize [EngineEventMediaResourceData] into the given JsonGenerator. Uses Jackson. */
    @kotlin.Throws(java.io.IOException::class)
    public fun serialize(generator: com.fasterxml.jackson.core.JsonGenerator) {
        // Only field entries are emitted here. The caller must open and close the enclosing JSON
        // object around this call.
        generator.writeFieldName("isDataUrl")
        generator.writeBoolean(this.isDataUrl)
        generator.writeFieldName("isRemoteUrl")
        generator.writeBoolean(this.isRemoteUrl)
        generator.writeFieldName("mediaTypeCategory")
        mediaTypeCategory.serialize(generator)
        // A null URL is still written, as an explicit JSON null. This keeps the key present, which
        // `parse` requires.
        if (this.resourceUrl != null) {
            generator.writeFieldName("resourceUrl")
            generator.writeString(this.resourceUrl)
        } else {
            generator.writeNullField("resourceUrl")
        }
    }

    /**
     * `parse` expects the same shape that `serialize` writes, so the two round-trip.
     */
    public companion object {
        /**
         * Take the given JsonNode and convert it to an instance of
         * [EngineEventMediaResourceData]. Uses Jackson.
         */
        @kotlin.Throws(java.io.IOException::class)
        public fun parse(node: com.fasterxml.jackson.databind.node.ObjectNode):
                com.telnetro.readingsystem.base.EngineEventMediaResourceData {
            // A missing key throws. A present key with a non-boolean value does not; it is
            // converted by Jackson's `asBoolean()`, which yields false for most non-boolean nodes.
            val isDataUrl = (node.get("isDataUrl") ?: throw java.io.IOException("JsonParser: Property missing when parsing EngineEventMediaResourceData: 'isDataUrl'")).asBoolean()
            val isRemoteUrl = (node.get("isRemoteUrl") ?: throw java.io.IOException("JsonParser: Property missing when parsing EngineEventMediaResourceData: 'isRemoteUrl'")).asBoolean()
            val mediaTypeCategory = com.telnetro.core.io.base.MediaTypeCategory.parse(node.get("mediaTypeCategory") ?: throw java.io.IOException("JsonParser: Property missing when parsing EngineEventMediaResourceData: 'mediaTypeCategory'"))
            // The key must exist even when the URL is absent. `{"resourceUrl": null}` gives null,
            // while omitting the key throws an IOException.
            val resourceUrl = (node.get("resourceUrl") ?: throw java.io.IOException("JsonParser: Property missing when parsing EngineEventMediaResourceData: 'resourceUrl'")).let { if (it.isNull) null else it.asText() }
            return com.telnetro.readingsystem.base.EngineEventMediaResourceData(isDataUrl, isRemoteUrl, mediaTypeCategory, resourceUrl)
        }
    }
}
