/*
 * Writes each sectioning algorithm type as its JSON string value and reads it back through a
 * lazily built lookup table, so parsing a string that no constant declares throws an IOException.
 */
package com.telnetro.readingsystem.formatadapter.epub

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

public enum class EpubDocumentSectioningAlgorithmType(val value: String) {
  SELECTOR("SELECTOR");

  fun serialize(generator: JsonGenerator) {
    generator.writeString(this.value)
  }

  internal companion object {
    /**
     * Filled on first use from values(), keyed by each constant's value string.
     */
    private val valueMapper: Map<String, EpubDocumentSectioningAlgorithmType> by lazy { HashMap<String, EpubDocumentSectioningAlgorithmType>().apply { for (e in EpubDocumentSectioningAlgorithmType.values()) { this[e.value] = e } } }

    fun parse(node: JsonNode): EpubDocumentSectioningAlgorithmType = valueMapper[node.asText()] ?: throw IOException("JsonParser: Unexpected enum value for EpubDocumentSectioningAlgorithmType: '$node'")
  }
}
