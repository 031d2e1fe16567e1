package com.telnetro.readingsystem.formatadapter.epub

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * Sealed, so every subtype is listed here and parsing can dispatch on the "type" field.
 */
public sealed class EpubDocumentSectioningAlgorithm(
  /**
   * The sectioning algorithm type
   */
  public val type: EpubDocumentSectioningAlgorithmType) {

  /**
   * Writes "type" first so the discriminator precedes the subtype's own fields; subclasses call
   * super before adding theirs. Like the other serializers, it writes no enclosing braces.
   */
  open fun serialize(generator: JsonGenerator) {
    generator.writeFieldName("type")
    this.type.serialize(generator)
  }

  /**
   * A sectioning algorithm that uses a set of [EpubDocumentSectioningSelector] to determine where new sections are added.
   *
   * @property disableSectioningInsideSelector Selector for elements inside which no sectioning is done.
   * Default value is "aside, blockquote, details, dialog, dl, figure, form, math, menu, nav, ol, pre, svg, table, ul".
   *
   * @property minimumCharactersPerSection The minimum amount of characters per section. Default value is `10000`.
   *
   * @property selectors A set of [selectors][EpubDocumentSectioningSelector] that determine the sections in the document.
   * Default value is `null`.
   */
  public data class Selector(
    val disableSectioningInsideSelector: String = "aside, blockquote, details, dialog, dl, figure, form, math, menu, nav, ol, pre, svg, table, ul",
    val minimumCharactersPerSection: Int = 10000,
    val selectors: List<EpubDocumentSectioningSelector>? = null
    ) : EpubDocumentSectioningAlgorithm(EpubDocumentSectioningAlgorithmType.SELECTOR) {

    /**
     * When selectors is null the key is left out entirely, which parse reads back as null. An
     * empty list is written as [] and stays empty, so null and empty remain distinct.
     */
    override fun serialize(generator: JsonGenerator) {
      super.serialize(generator)
      generator.writeFieldName("disableSectioningInsideSelector")
      generator.writeString(this.disableSectioningInsideSelector)
      generator.writeFieldName("minimumCharactersPerSection")
      generator.writeNumber(this.minimumCharactersPerSection)
      if (null != this.selectors) {
        generator.writeFieldName("selectors")
        generator.writeStartArray()
        // Each selector writes only its fields, so the braces are added here around each element.
        this.selectors.forEach { x -> run {
          generator.writeStartObject()
          x.serialize(generator)
          generator.writeEndObject()
        } }
        generator.writeEndArray()
      }
    }

    internal companion object {
      fun parse(node: ObjectNode): Selector {
        val disableSectioningInsideSelector = node.get("disableSectioningInsideSelector")?.asText() ?: "aside, blockquote, details, dialog, dl, figure, form, math, menu, nav, ol, pre, svg, table, ul"
        val minimumCharactersPerSection = node.get("minimumCharactersPerSection")?.asInt() ?: 10000
        // Any non-object element aborts the whole parse with IOException rather than being
        // skipped. Elements keep their array order.
        val selectors = node.get("selectors")?.let { it.map { j -> if (j is ObjectNode) { EpubDocumentSectioningSelector.parse(j) } else { throw IOException("JsonParser: Expected an object when parsing EpubDocumentSectioningSelector. Actual: $j") } } }

        return Selector(disableSectioningInsideSelector, minimumCharactersPerSection, selectors)
      }
    }
  }
}
