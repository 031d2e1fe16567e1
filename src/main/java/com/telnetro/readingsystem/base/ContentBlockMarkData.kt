/*
 * Converts a record of attribute data, two character offsets and a mark type to and from JSON
 * using Jackson. serialize writes the four fields into a JSON object that the caller has already
 * opened, and it hands the type to ContentBlockMarkType. parse in the companion reads an
 * ObjectNode back and requires every property. It throws IOException naming the first missing one,
 * checked in the order attributes, endOffset, startOffset, type.
 */
package com.telnetro.readingsystem.base

import com.telnetro.core.base.AttributeData
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

public data class ContentBlockMarkData(
  public val attributes: List<AttributeData>,
  public val endOffset: Int,
  public val startOffset: Int,
  public val type: ContentBlockMarkType,
) {
  /**
   * Writes only field names and values, so the caller must call writeStartObject before this
   * method and writeEndObject after it.
   */
  public fun serialize(generator: JsonGenerator) {
    generator.writeFieldName("attributes")
    generator.writeStartArray()
    for (item in this.attributes) {
      // AttributeData.serialize writes only inner fields, so the braces around each attribute are
      // written here.
      generator.writeStartObject()
      item.serialize(generator)
      generator.writeEndObject()
    }
    generator.writeEndArray()
    generator.writeFieldName("endOffset")
    generator.writeNumber(this.endOffset)
    generator.writeFieldName("startOffset")
    generator.writeNumber(this.startOffset)
    generator.writeFieldName("type")
    this.type.serialize(generator)
  }

  internal companion object {
    /**
     * Each check throws before the nullable local is assigned, so all four locals are non-null by
     * the time the constructor is called.
     */
    fun parse(node: ObjectNode): ContentBlockMarkData {
      var _attributes: List<AttributeData>? = null
      var _endOffset: Int? = null
      var _startOffset: Int? = null
      var _type: ContentBlockMarkType? = null
      val attributes = node.get("attributes")
      if (attributes == null) {
        throw IOException("JsonParser: Property missing when parsing ContentBlockMarkData: " + "'attributes'")
      }
      val tmpAttributes = mutableListOf<AttributeData>()
      // An empty array gives an empty list, and a scalar value has no elements in Jackson, so it
      // also gives an empty list rather than an error.
      for (subNode in attributes) {
        if (subNode !is ObjectNode) {
          throw IOException("JsonParser: Expected an object when parsing AttributeData. Actual: " +
                  subNode)
        }
        tmpAttributes.add(AttributeData.parse(subNode))
      }
      _attributes = tmpAttributes
      val endOffset = node.get("endOffset")
      if (endOffset == null) {
        throw IOException("JsonParser: Property missing when parsing ContentBlockMarkData: " + "'endOffset'")
      }
      // A JSON null passes the missing-property check because get returns a NullNode, and asInt
      // then yields 0. Text such as "12" yields 12, and "abc" yields 0.
      _endOffset = endOffset.asInt()
      val startOffset = node.get("startOffset")
      if (startOffset == null) {
        throw IOException("JsonParser: Property missing when parsing ContentBlockMarkData: " + "'startOffset'")
      }
      _startOffset = startOffset.asInt()
      val type = node.get("type")
      if (type == null) {
        throw IOException("JsonParser: Property missing when parsing ContentBlockMarkData: " + "'type'")
      }
      _type = ContentBlockMarkType.parse(type)
      return ContentBlockMarkData(attributes = _attributes, endOffset = _endOffset, startOffset =
          _startOffset, type = _type)
    }
  }
}
