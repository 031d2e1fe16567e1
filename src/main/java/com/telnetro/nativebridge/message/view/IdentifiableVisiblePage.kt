/*
 * Pairs a visible-page payload with an integer id and maps it to and from JSON: serialize writes
 * fields into an object the caller has already opened, and parse rebuilds the pair from a tree
 * node, throwing IOException if either property is missing.
 */
package com.telnetro.nativebridge.message.view

import com.telnetro.readingsystem.base.WebClientVisiblePageData
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

data class IdentifiableVisiblePage (
  val visiblePageData: WebClientVisiblePageData,
  val id: Int
) {
  /**
   * Opens and closes the nested object around the payload itself, giving output like
   * "visiblePageData":{...},"id":7.
   */
  fun serialize(generator: JsonGenerator) {
    generator.writeFieldName("visiblePageData")
    generator.writeStartObject()
    visiblePageData.serialize(generator)
    generator.writeEndObject()
    generator.writeFieldName("id")
    generator.writeNumber(id)
  }

  companion object {
    fun parse(node: ObjectNode): IdentifiableVisiblePage {
      val _visiblePageData: WebClientVisiblePageData
      val __visiblePageData = node.get("visiblePageData") ?: throw IOException("JsonParser: Property missing when parsing IdentifiableVisiblePage: 'visiblePageData'")

      if (__visiblePageData is ObjectNode) {
        _visiblePageData = WebClientVisiblePageData.parse(__visiblePageData)
      } else {
        throw IOException("JsonParser: Expected an object when parsing WebClientVisiblePageData. Actual: $__visiblePageData")
      }

      // A JSON null id passes the missing check because get returns a NullNode, and asInt then
      // yields 0.
      val _id = (node.get("id") ?: throw IOException("JsonParser: Property missing when parsing IdentifiableVisiblePage: 'id'")).asInt()

      return IdentifiableVisiblePage(
        visiblePageData = _visiblePageData,
        id = _id
      )
    }
  }
}
