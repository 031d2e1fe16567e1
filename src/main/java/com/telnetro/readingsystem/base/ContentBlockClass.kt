/*
 * Maps each content block class to the JSON string it reads and writes. serialize writes the value
 * as a bare string, and parse looks the node's text up in a table built lazily from every entry.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

public enum class ContentBlockClass constructor(public val `value`: String) {
  CONTAINER("CONTAINER"),
  MEDIA("MEDIA"),
  TEXT("TEXT");

  public fun serialize(generator: JsonGenerator) {
    val `value` = `value`
    generator.writeString(`value`)
  }

  public companion object {
    private val valueMapper: Map<String, ContentBlockClass> by lazy {
      val map = HashMap<String, ContentBlockClass>()
      for (kind in entries) {
        map[kind.value] = kind
      }
      map
    }

    public fun parse(node: JsonNode): ContentBlockClass {
      val value = node.asText()
      // Any unknown text raises an IOException that quotes the whole node.
      return valueMapper[value] ?: throw IOException("JsonParser: Unexpected enum value for ContentBlockClass: '${node}'")
    }
  }
}
