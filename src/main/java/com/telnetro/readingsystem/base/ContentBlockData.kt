/*
 * Holds one content block as a plain serializable record, with children nested as full records and
 * the parent referred to only by id. serialize writes the fields into an object the caller has
 * already opened. parse reads them back from an ObjectNode: it recurses into children and hands
 * attributes, marks and both enums to their own parse methods. Every property must be present,
 * though parentId and resourceHrefs may be JSON null. Any nested failure surfaces as an
 * IOException from the top-level call.
 */
package com.telnetro.readingsystem.base

import app.manifest.ActualValueMessage
import com.telnetro.core.base.AttributeData
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * Equality comes from the data class, so two blocks are equal only when their whole child subtrees
 * also match.
 */
public data class ContentBlockData(
  /**
   * Attributes assigned to the content block
   */
  public val attributes: List<AttributeData>,
  /**
   * Current content block class
   */
  public val blockClass: ContentBlockClass,
  /**
   * Current content block type
   */
  public val blockType: ContentBlockDataBlockType,
  /**
   * List of data objects for each child of the current content block
   */
  public val children: List<ContentBlockData>,
  /**
   * The current content block's ID
   */
  public val id: Int,
  /**
   * Marks found within the content of the current content block
   */
  public val marks: List<ContentBlockMarkData>,
  /**
   * ID of the current content block's parent
   */
  public val parentId: Int?,
  /**
   * List of resource hrefs of the current content block
   */
  public val resourceHrefs: List<String>?,
  /**
   * Text content of the current content block
   */
  public val textContent: String,
) {
  /**
   * Writes fields only, not the enclosing braces, so the caller brackets it with writeStartObject
   * and writeEndObject, as the children loop below does. Fields are written in fixed alphabetical
   * order.
   */
  public fun serialize(generator: JsonGenerator) {
    generator.writeFieldName("attributes")
    generator.writeStartArray()
    for (item in this.attributes) {
      generator.writeStartObject()
      item.serialize(generator)
      generator.writeEndObject()
    }
    generator.writeEndArray()
    generator.writeFieldName("blockClass")
    this.blockClass.serialize(generator)
    generator.writeFieldName("blockType")
    this.blockType.serialize(generator)
    generator.writeFieldName("children")
    generator.writeStartArray()
    for (item in this.children) {
      generator.writeStartObject()
      // Each child is written as a full nested object rather than by id, so the recursion is as
      // deep as the tree.
      item.serialize(generator)
      generator.writeEndObject()
    }
    generator.writeEndArray()
    generator.writeFieldName("id")
    generator.writeNumber(this.id)
    generator.writeFieldName("marks")
    generator.writeStartArray()
    for (item in this.marks) {
      generator.writeStartObject()
      item.serialize(generator)
      generator.writeEndObject()
    }
    generator.writeEndArray()
    // A null parentId is written as an explicit JSON null rather than omitted, because parse
    // rejects a missing key.
    val parentId = this.parentId
    if (parentId != null) {
      generator.writeFieldName("parentId")
      generator.writeNumber(parentId)
    } else {
      generator.writeNullField("parentId")
    }
    // Null hrefs become an explicit null, which stays distinct from an empty array: [] parses back
    // to an empty list, and null parses back to null.
    val resourceHrefs = this.resourceHrefs
    if (resourceHrefs != null) {
      generator.writeFieldName("resourceHrefs")
      generator.writeStartArray()
      for (item in resourceHrefs) {
        generator.writeString(item)
      }
      generator.writeEndArray()
    } else {
      generator.writeNullField("resourceHrefs")
    }
    generator.writeFieldName("textContent")
    generator.writeString(this.textContent)
  }

  public companion object {
    /**
     * Properties are looked up by name, so their order in the input does not matter. The first
     * missing property throws an IOException.
     */
    public fun parse(node: ObjectNode): ContentBlockData {
      val attributesProp = node.get(
        "attributes")
          ?: throw IOException("JsonParser: Property missing when parsing ContentBlockData: 'attributes'")
      val attributesValue = run {
        val value = mutableListOf<AttributeData>()
        val propValue = attributesProp
        // The property is not checked to be an array. A scalar yields no items, and for an object
        // its field values are taken as the items.
        for (item in propValue) {
          val entry = run {
            val node = item
            // Every element must be an object; a string, number or null aborts the whole parse
            // with an IOException.
            if (node is ObjectNode) {
              return@run AttributeData.parse(node)
            }
            throw IOException(
                ActualValueMessage.build("JsonParser: Expected an object when parsing AttributeData. Actual: ",
                node))
          }
          value.add(entry)
        }
        value
      }
      val blockClassProp = node.get("blockClass")
          ?: throw IOException("JsonParser: Property missing when parsing ContentBlockData: 'blockClass'")
      // Unknown enum text throws here, so blockClass and blockType never fall back to a default.
      val blockClassValue = ContentBlockClass.parse(blockClassProp)
      val blockTypeProp = node.get("blockType")
          ?: throw IOException("JsonParser: Property missing when parsing ContentBlockData: 'blockType'")
      val blockTypeValue = ContentBlockDataBlockType.parse(blockTypeProp)
      val childrenProp = node.get("children")
          ?: throw IOException("JsonParser: Property missing when parsing ContentBlockData: 'children'")
      val childrenValue = run {
        val value = mutableListOf<ContentBlockData>()
        val propValue = childrenProp
        for (item in propValue) {
          val entry = run {
            val node = item
            if (node is ObjectNode) {
              // This recursive parse means a malformed grandchild fails the entire top-level
              // parse, and no partial tree is returned.
              return@run ContentBlockData.parse(node)
            }
            throw IOException(
                ActualValueMessage.build("JsonParser: Expected an object when parsing ContentBlockData. Actual: ",
                node))
          }
          value.add(entry)
        }
        value
      }
      val idProp = node.get("id")
          ?: throw IOException("JsonParser: Property missing when parsing ContentBlockData: 'id'")
      // asInt does not reject non-integers: the string "7" gives 7, 3.9 truncates to 3, and
      // non-numeric text gives 0.
      val idValue = idProp.asInt()
      val marksProp = node.get("marks")
          ?: throw IOException("JsonParser: Property missing when parsing ContentBlockData: 'marks'")
      val marksValue = run {
        val value = mutableListOf<ContentBlockMarkData>()
        val propValue = marksProp
        for (item in propValue) {
          val entry = run {
            val node = item
            if (node is ObjectNode) {
              return@run ContentBlockMarkData.parse(node)
            }
            throw IOException(
                ActualValueMessage.build("JsonParser: Expected an object when parsing ContentBlockMarkData. Actual: ",
                node))
          }
          value.add(entry)
        }
        value
      }
      val parentIdProp = node.get("parentId")
          ?: throw IOException("JsonParser: Property missing when parsing ContentBlockData: 'parentId'")
      // The key must exist but may hold JSON null, which maps to null; any other value goes
      // through asInt, as id does.
      val parentIdValue = if (parentIdProp.isNull) {
        null
      } else {
        parentIdProp.asInt()
      }
      val resourceHrefsProp = node.get("resourceHrefs")
          ?: throw IOException("JsonParser: Property missing when parsing ContentBlockData: 'resourceHrefs'")
      // JSON null yields null, while an array yields a list even when empty, so the two cases
      // survive a round trip.
      val resourceHrefsValue = if (resourceHrefsProp.isNull) {
        null
      } else {
        run {
          val value = mutableListOf<String>()
          val propValue = resourceHrefsProp
          for (item in propValue) {
            // Elements are not checked to be strings: asText gives a number's text form, so 5
            // becomes "5".
            val entry = item.asText()
            value.add(entry)
          }
          value
        }
      }
      val textContentProp = node.get("textContent")
          ?: throw IOException("JsonParser: Property missing when parsing ContentBlockData: 'textContent'")
      // textContent is also read with asText, so a non-string value is accepted in its text form
      // rather than rejected.
      val textContentValue = textContentProp.asText()
      return ContentBlockData(
        attributes = attributesValue,
        blockClass = blockClassValue,
        blockType = blockTypeValue,
        children = childrenValue,
        id = idValue,
        marks = marksValue,
        parentId = parentIdValue,
        resourceHrefs = resourceHrefsValue,
        textContent = textContentValue
      )
    }
  }
}
