/*
 * Holds a target's location as JSON: anchor point, character length and offset, the block's
 * integer id, and the spine index. It names the block by id, unlike the ContentBlockTarget
 * interface, which holds a ContentBlock. serialize writes five fields into an object the caller
 * has opened, with the anchor point as its integer. parse reads them back in the same order and
 * throws IOException for the first property that is missing.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

data class ContentBlockTargetData public constructor(
  public val anchorPoint: ContentBlockTargetAnchorPoint,
  public val charLength: Int,
  public val charOffset: Int,
  public val contentBlockId: Int,
  public val readerDocumentIndexInSpine: Int,
) {
  /**
   * No braces are written here, so the caller must wrap this call in writeStartObject and
   * writeEndObject.
   */
  public fun serialize(generator: JsonGenerator) {
    generator.writeFieldName("anchorPoint")
    this.anchorPoint.serialize(generator)
    generator.writeFieldName("charLength")
    generator.writeNumber(this.charLength)
    generator.writeFieldName("charOffset")
    generator.writeNumber(this.charOffset)
    generator.writeFieldName("contentBlockId")
    generator.writeNumber(this.contentBlockId)
    generator.writeFieldName("readerDocumentIndexInSpine")
    generator.writeNumber(this.readerDocumentIndexInSpine)
  }

  internal companion object {
    fun parse(node: ObjectNode): ContentBlockTargetData {
      var _anchorPoint: ContentBlockTargetAnchorPoint? = null
      var _charLength: Int? = null
      var _charOffset: Int? = null
      var _contentBlockId: Int? = null
      var _readerDocumentIndexInSpine: Int? = null
      // Properties are checked in a fixed order, so a node missing both anchorPoint and charLength
      // reports only anchorPoint.
      val anchorPoint = node.get("anchorPoint")
      if (anchorPoint == null) {
        throw IOException("JsonParser: Property missing when parsing ContentBlockTargetData: " +
            "'anchorPoint'")
      }
      // The anchor point is read with asInt, so -1, 0 and 1 map to the three constants, 2 throws,
      // and non-numeric text becomes 0, which is INTERSECTS_CONTENT_LOCATION.
      _anchorPoint = ContentBlockTargetAnchorPoint.parse(anchorPoint)
      val charLength = node.get("charLength")
      if (charLength == null) {
        throw IOException("JsonParser: Property missing when parsing ContentBlockTargetData: " +
            "'charLength'")
      }
      // No range is checked, so a negative length or offset is stored as given, and a JSON null
      // becomes 0.
      _charLength = charLength.asInt()
      val charOffset = node.get("charOffset")
      if (charOffset == null) {
        throw IOException("JsonParser: Property missing when parsing ContentBlockTargetData: " +
            "'charOffset'")
      }
      _charOffset = charOffset.asInt()
      val contentBlockId = node.get("contentBlockId")
      if (contentBlockId == null) {
        throw IOException("JsonParser: Property missing when parsing ContentBlockTargetData: " +
            "'contentBlockId'")
      }
      _contentBlockId = contentBlockId.asInt()
      val readerDocumentIndexInSpine = node.get("readerDocumentIndexInSpine")
      if (readerDocumentIndexInSpine == null) {
        throw IOException("JsonParser: Property missing when parsing ContentBlockTargetData: " +
            "'readerDocumentIndexInSpine'")
      }
      _readerDocumentIndexInSpine = readerDocumentIndexInSpine.asInt()
      // All locals are smart-cast to non-null here, because each one was assigned after a check
      // that would otherwise have thrown.
      return ContentBlockTargetData(anchorPoint = _anchorPoint, charLength = _charLength, charOffset
          = _charOffset, contentBlockId = _contentBlockId, readerDocumentIndexInSpine =
          _readerDocumentIndexInSpine)
    }
  }
}
