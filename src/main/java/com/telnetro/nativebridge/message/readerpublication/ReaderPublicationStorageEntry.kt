/*
 * Holds one key/value pair of reader-publication storage and converts it to and from JSON as two
 * string fields.
 */
package com.telnetro.nativebridge.message.readerpublication

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

public data class ReaderPublicationStorageEntry(
    public val key: String,
    public val value: String
) {
    /**
     * Writes only the two fields, not the surrounding braces, so the caller must have started an
     * object and must end it afterwards.
     */
    @Throws(IOException::class)
    public fun serialize(generator: JsonGenerator) {
        generator.writeFieldName("key")
        generator.writeString(this.key)
        generator.writeFieldName("value")
        generator.writeString(this.value)
    }

    public companion object {
        @Throws(IOException::class)
        public fun parse(node: ObjectNode): ReaderPublicationStorageEntry {
            val keyNode = node.get("key") ?: throw IOException("JsonParser: Property missing when parsing " + 
                    "ReaderPublicationStorageEntry: 'key'")
            val key = keyNode.asText()
            val valueNode = node.get("value") ?: throw IOException("JsonParser: Property missing when parsing " + 
                    "ReaderPublicationStorageEntry: 'value'")
            // Both properties must be present, but their values are converted with asText, so a
            // number 3 becomes "3" and nothing checks that they are strings.
            val value = valueNode.asText()
            return ReaderPublicationStorageEntry(key = key, value = value)
        }
    }
}
