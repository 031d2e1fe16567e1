/*
 * Converts the two storage area kinds to and from JSON strings: serialize writes the constant's
 * string value, and parse looks that text up in a lazily built table, throwing IOException for any
 * other text.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

enum class ReaderPublicationStorageAreaType(val value: String) {
    LOCAL_STORAGE("LOCAL_STORAGE"),
    SESSION_STORAGE("SESSION_STORAGE");

    @Throws(IOException::class)
    fun serialize(generator: JsonGenerator) {
        generator.writeString(this.value)
    }

    companion object {
        /**
         * Built once on first use; each key is a constant's value string.
         */
        private val valueMapper: Map<String, ReaderPublicationStorageAreaType> by lazy {
            hashMapOf<String, ReaderPublicationStorageAreaType>().also {
                for (value in ReaderPublicationStorageAreaType.values()) {
                    it[value.value] = value
                }
            }
        }

        @Throws(IOException::class)
        fun parse(node: JsonNode): ReaderPublicationStorageAreaType {
            // The lookup is exact and case-sensitive, so "local_storage" throws.
            return valueMapper[node.asText()]
                ?: throw IOException("""JsonParser: Unexpected enum value for ReaderPublicationStorageAreaType: '$node'""")
        }
    }
}
