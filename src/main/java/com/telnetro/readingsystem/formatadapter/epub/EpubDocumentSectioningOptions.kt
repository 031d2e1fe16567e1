package com.telnetro.readingsystem.formatadapter.epub

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * EpubContentSectioningOptions defines what content sectioning algorithm that should be used for an EPUB publication.
 */
public data class EpubDocumentSectioningOptions(
  /**
   * Specifies how we detect the boundaries between sections in the EPUB publication.
   *
   * Defaults to `EpubDocumentSectioningAlgorithm.Selector`.
   */
  val algorithm: EpubDocumentSectioningAlgorithm = EpubDocumentSectioningAlgorithm.Selector(),

  /**
   * Setting this flag to `true` will enable the document sectioning.
   *
   * Defaults to `false`.
   */
  val enabled: Boolean = false
  ) {

  /**
   * The algorithm is wrapped in its own object here because its serialize writes only fields.
   */
  fun serialize(generator: JsonGenerator) {
    generator.writeFieldName("algorithm")
    generator.writeStartObject()
    this.algorithm.serialize(generator)
    generator.writeEndObject()
    generator.writeFieldName("enabled")
    generator.writeBoolean(this.enabled)
  }

  internal companion object {
    fun parse(node: ObjectNode): EpubDocumentSectioningOptions {
      // Dispatches on "type" by its literal text, so each new EpubDocumentSectioningAlgorithm
      // subtype needs a branch here as well as a constant.
      val parseColonAnyTypeAnyAlgorithm = run {
        val n = node.get("algorithm")
          ?: return@run EpubDocumentSectioningAlgorithm.Selector()

        if (n !is ObjectNode) {
          throw IOException("JsonParser: Expected an object when parsing EpubDocumentSectioningAlgorithm. Actual: $n")
        }

        // If "type" is absent, get returns null and asText throws a NullPointerException instead
        // of the IOException used for other malformed input.
        when (val t = n.get("type").asText()) {
          "SELECTOR" -> EpubDocumentSectioningAlgorithm.Selector.parse(n)
          else -> throw IOException("JsonParser: Unknown subtype value when parsing EpubDocumentSectioningAlgorithm: '$t'")
        }
      }
      // Sectioning stays off unless "enabled" is present, even when an algorithm is given.
      val enabled = node.get("enabled")?.asBoolean() ?: false

      return EpubDocumentSectioningOptions(parseColonAnyTypeAnyAlgorithm, enabled)
    }
  }
}
