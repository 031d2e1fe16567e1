/*
 * Maps each mark kind to and from its JSON string. serialize writes the string value, and parse
 * looks the text up in a map that is built from values() the first time it is used.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

public enum class ContentBlockMarkType (
  public val `value`: String,
) {
  ANCHOR("ANCHOR"),
  EMPHASIS("EMPHASIS"),
  STRONG("STRONG");

  public fun serialize(generator: JsonGenerator) {
    generator.writeString(this.value)
  }

  internal companion object {
    @JvmStatic
    private val valueMapper by lazy { getValueMap() }

    @JvmStatic
    private fun getValueMap(): HashMap<String, ContentBlockMarkType> {
      val map = HashMap<String, ContentBlockMarkType>()
            for (item in ContentBlockMarkType.values()) {
              map.put(item.value, item)
            }
      return map
    }

    fun parse(node: JsonNode): ContentBlockMarkType {
      // Matching is exact and case-sensitive, so "anchor" throws. A number such as 1 becomes the
      // text "1", which also throws.
      val result = valueMapper[node.asText()]
      ?: throw IOException("JsonParser: Unexpected enum value for ContentBlockMarkType: " + "'$node'")
      return result
    }
  }
}
