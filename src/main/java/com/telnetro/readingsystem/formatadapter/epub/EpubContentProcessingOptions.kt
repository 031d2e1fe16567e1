package com.telnetro.readingsystem.formatadapter.epub

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode

/**
 * Contains options that customizes the content processing for an EPUB publication
 */
public data class EpubContentProcessingOptions(

  /**
   * Set this option to `true` to add a `tabindex` to media elements, so they can be focused with keyboard navigation.
   *
   * Default is `false`.
   */
  public val addTabIndexToMediaElements: Boolean = false,

  /**
   * Specifies the overflow strategy for `MathML` elements in an EPUB content document.
   *
   * Defaults to [EpubContentOverflowStrategy.SCROLL].
   */
  public val horizontalOverflowMathMLStrategy: EpubContentOverflowStrategy = EpubContentOverflowStrategy.SCROLL,

  /**
   * This option is applied when resolving horizontal overflow. It defines the minimum font size that can be used when adjusting
   * the `font-size` of content to prevent horizontal overflow.
   *
   * Defaults value is `16`.
   */
  public val horizontalOverflowMitigationMinFontSize: Double = 16.0,

  /**
   * Specifies the overflow strategy for `Table` elements in an EPUB content document.
   *
   * Defaults to [EpubContentOverflowStrategy.SCROLL].
   */
  public val horizontalOverflowTableStrategy: EpubContentOverflowStrategy = EpubContentOverflowStrategy.SCROLL,

  /**
   * Set this option to `true` to skip unused images in the CSS of scripted publications.
   *
   * Defaults to `false`
   */
  public val skipUnusedImagesInScriptedPublicationCss: Boolean = false,

  /**
   * Specifies the overflow strategy for vertical overflow in an EPUB content document.
   *
   * Defaults to [EpubContentOverflowStrategy.SCROLL].
   */
  public val verticalOverflowMitigationStrategy: EpubContentOverflowStrategy = EpubContentOverflowStrategy.SCROLL
  ) {

  /**
   * Writes only field names and values, never the enclosing braces, so the caller must open and
   * close the JSON object around this call. Every field is always written, including ones still at
   * their default.
   */
  fun serialize(generator: JsonGenerator) {
    generator.writeFieldName("addTabIndexToMediaElements")
    generator.writeBoolean(this.addTabIndexToMediaElements)
    generator.writeFieldName("horizontalOverflowMathMLStrategy")
    this.horizontalOverflowMathMLStrategy.serialize(generator)
    generator.writeFieldName("horizontalOverflowMitigationMinFontSize")
    generator.writeNumber(this.horizontalOverflowMitigationMinFontSize)
    generator.writeFieldName("horizontalOverflowTableStrategy")
    this.horizontalOverflowTableStrategy.serialize(generator)
    generator.writeFieldName("skipUnusedImagesInScriptedPublicationCss")
    generator.writeBoolean(this.skipUnusedImagesInScriptedPublicationCss)
    generator.writeFieldName("verticalOverflowMitigationStrategy")
    this.verticalOverflowMitigationStrategy.serialize(generator)
  }

  internal companion object {
    /**
     * Each missing key falls back to the same default as the constructor, so an empty object
     * yields EpubContentProcessingOptions(). A JSON null is present, not missing, so it goes
     * through asBoolean or asDouble rather than the default.
     */
    fun parse(node: ObjectNode): EpubContentProcessingOptions {
      val addTabIndexToMediaElements = node.get("addTabIndexToMediaElements")?.asBoolean() ?: false
      val horizontalOverflowMathMLStrategy = node.get("horizontalOverflowMathMLStrategy")?.let { j -> EpubContentOverflowStrategy.parse(j) } ?: EpubContentOverflowStrategy.SCROLL
      // asDouble converts text or other non-numeric nodes to 0.0 instead of failing, so a
      // malformed value becomes a minimum font size of 0 rather than 16.
      val horizontalOverflowMitigationMinFontSize = node.get("horizontalOverflowMitigationMinFontSize")?.asDouble() ?: 16.0
      val horizontalOverflowTableStrategy = node.get("horizontalOverflowTableStrategy")?.let { j -> EpubContentOverflowStrategy.parse(j) } ?: EpubContentOverflowStrategy.SCROLL
      val skipUnusedImagesInScriptedPublicationCss = node.get("skipUnusedImagesInScriptedPublicationCss")?.asBoolean() ?: false
      val verticalOverflowMitigationStrategy = node.get("verticalOverflowMitigationStrategy")?.let { j -> EpubContentOverflowStrategy.parse(j) } ?: EpubContentOverflowStrategy.SCROLL

      // Arguments are positional and must follow the constructor's declaration order; reordering
      // the properties without updating this call would silently swap the three strategy values,
      // which share a type.
      return EpubContentProcessingOptions(addTabIndexToMediaElements, horizontalOverflowMathMLStrategy, horizontalOverflowMitigationMinFontSize, horizontalOverflowTableStrategy, skipUnusedImagesInScriptedPublicationCss, verticalOverflowMitigationStrategy)
    }
  }
}
