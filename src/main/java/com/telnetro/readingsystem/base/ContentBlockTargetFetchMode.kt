package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

/**
 * Selects which block is returned when a target falls between content blocks, or only when it lies
 * inside one.
 */
public enum class ContentBlockTargetFetchMode (
  public val `value`: String,
) {
  /**
   * Return the content block that the target intersects with or the nearest content block before the target.
   */
  INTERSECTING_OR_NEAREST_BEFORE("INTERSECTING_OR_NEAREST_BEFORE"),

  /**
   * Only return a content block if the target intersects with it.
   */
  INTERSECTING("INTERSECTING"),

  /**
   * Return the content block that the target intersects with or the nearest content block after the target.
   */
  INTERSECTING_OR_NEAREST_AFTER("INTERSECTING_OR_NEAREST_AFTER");

  /**
   * Written as its name string, which parse accepts back unchanged.
   */
  public fun serialize(generator: JsonGenerator) {
    generator.writeString(this.value)
  }

  internal companion object {
    /**
     * Built lazily once from values(), so a new entry is picked up without editing the map.
     */
    @JvmStatic
    private val valueMapper by lazy { getValueMap() }

    @JvmStatic
    private fun getValueMap(): HashMap<String, ContentBlockTargetFetchMode> {
      val map = HashMap<String, ContentBlockTargetFetchMode>()
            for (item in ContentBlockTargetFetchMode.values()) {
              map.put(item.value, item)
            }
      return map
    }

    /**
     * Matching is exact and case-sensitive on the text value; numbers or other spellings throw
     * IOException.
     */
    fun parse(node: JsonNode): ContentBlockTargetFetchMode {
      val result = valueMapper[node.asText()]
      ?: throw IOException("JsonParser: Unexpected enum value for ContentBlockTargetFetchMode: " +
          "'$node'")
      return result
    }
  }
}
