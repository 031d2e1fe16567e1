/*
 * Lists the kinds of publication metadata and writes each to JSON as its value string, which
 * equals the constant's name.
 */
package com.telnetro.core.publication.base

import com.fasterxml.jackson.core.JsonGenerator
import java.io.IOException

/** Determines the type of metadata for the publication */
enum class PublicationMetadataType(val value: String) {
    EPUB_PUBLICATION_METADATA("EPUB_PUBLICATION_METADATA"),
    PUBLICATION_METADATA("PUBLICATION_METADATA"),
    PDF_PUBLICATION_METADATA("PDF_PUBLICATION_METADATA"),
    WP_PUBLICATION_METADATA("WP_PUBLICATION_METADATA");

    @Throws(IOException::class)
    fun serialize(generator: JsonGenerator) {
        generator.writeString(value)
    }

    companion object {
        private val valueMapper: Map<String, PublicationMetadataType> by lazy {
            val map = HashMap<String, PublicationMetadataType>()
            for (type in values()) {
                map[type.value] = type
            }
            map
        }
    }
}
