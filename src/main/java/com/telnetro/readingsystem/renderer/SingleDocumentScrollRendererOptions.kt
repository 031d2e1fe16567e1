package com.telnetro.readingsystem.renderer

import com.telnetro.core.base.Length
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * Options for a Single Document Scroll renderer.
 */
public data class SingleDocumentScrollRendererOptions(
  /**
   * Whether to ignore the aspect ratio of the content when rendering.
   *
   * @default false
   */
  public val ignoreAspectRatio: Boolean = false,

  /**
   * Specifies a maximum width.
   */
  public val maxWidth: Length? = null,

  /**
   * The background color of the page.
   *
   * @default '#ffffff'
   */
  public val pageBackgroundColor: String = "#ffffff",

  /**
   * The offset at the bottom of the reading area.
   */
  public val readingAreaOffsetBottom: Length? = null,

  /**
   * The offset at the top of the reading area.
   */
  public val readingAreaOffsetTop: Length? = null,

  /**
   * The position of the scrollbar.
   *
   * @default 'document'
   */
  public val scrollbarPosition: ScrollRendererScrollbarPosition = ScrollRendererScrollbarPosition.DOCUMENT,
) {
  /**
   * Writes fields only, without enclosing braces; the caller owns the surrounding object. Null
   * lengths are left out entirely rather than written as null, unlike the nullable fields in
   * SinglePageSwipeRendererOptions.
   */
  public fun serialize(generator: JsonGenerator) {
    generator.writeFieldName("ignoreAspectRatio")
    generator.writeBoolean(this.ignoreAspectRatio)
    this.maxWidth?.let {
      generator.writeFieldName("maxWidth")
      generator.writeStartObject()
      it.serializeFields(generator)
      generator.writeEndObject()
    }
    generator.writeFieldName("pageBackgroundColor")
    generator.writeString(this.pageBackgroundColor)
    this.readingAreaOffsetBottom?.let {
      generator.writeFieldName("readingAreaOffsetBottom")
      generator.writeStartObject()
      it.serializeFields(generator)
      generator.writeEndObject()
    }
    this.readingAreaOffsetTop?.let {
      generator.writeFieldName("readingAreaOffsetTop")
      generator.writeStartObject()
      it.serializeFields(generator)
      generator.writeEndObject()
    }
    generator.writeFieldName("scrollbarPosition")
    this.scrollbarPosition.serialize(generator)
  }

  public companion object {
    /**
     * Missing keys take the constructor defaults, so a round trip through serialize keeps every
     * value. A present but non-object length fails with IOException instead of being ignored; an
     * explicit JSON null also fails, because a NullNode is not an ObjectNode.
     */
    public fun parse(node: ObjectNode) = SingleDocumentScrollRendererOptions(
      ignoreAspectRatio = node.get("ignoreAspectRatio")?.asBoolean()
        ?: false,
      maxWidth = node.get("maxWidth")?.let {
        // Length.parse takes an ObjectNode, so the type is checked here to give a readable error
        // naming the offending value.
        if (it !is ObjectNode) throw IOException("JsonParser: Expected an object when parsing Length. Actual: $it")
        Length.parse(it)
      },
      pageBackgroundColor = node.get("pageBackgroundColor")?.asText()
        ?: "#ffffff",
      readingAreaOffsetBottom = node.get("readingAreaOffsetBottom")?.let {
        if (it !is ObjectNode) throw IOException("JsonParser: Expected an object when parsing Length. Actual: $it")
        Length.parse(it)
      },
      readingAreaOffsetTop = node.get("readingAreaOffsetTop")?.let {
        if (it !is ObjectNode) throw IOException("JsonParser: Expected an object when parsing Length. Actual: $it")
        Length.parse(it)
      },
      scrollbarPosition = node.get("scrollbarPosition")?.let { ScrollRendererScrollbarPosition.parse(it) }
        ?: ScrollRendererScrollbarPosition.DOCUMENT,
    )
  }
}
