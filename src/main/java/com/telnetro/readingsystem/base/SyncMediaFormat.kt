/*
 * Lists the sync media formats and maps each one to and from its JSON string value.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

enum class SyncMediaFormat(val value: String) {
  CONTENT_BLOCK_TTS("CONTENT_BLOCK_TTS"),
  EPUB_MEDIA_OVERLAY("EPUB_MEDIA_OVERLAY"),
  WP_AUDIOBOOK("WP_AUDIOBOOK");

  fun serialize(generator: JsonGenerator) {
    generator.writeString(value)
  }

  companion object {
    /**
     * Built once on first use and keyed by the wire value rather than the constant name.
     */
    private val valueMapper: Map<String, SyncMediaFormat> by lazy {
      values().associateBy { it.value }
    }

    fun parse(node: JsonNode): SyncMediaFormat {
      // Unknown or non-text nodes match no key, so they throw `IOException` instead of returning
      // null.
      return valueMapper.get(node.asText()) ?: throw IOException("JsonParser: Unexpected enum value for SyncMediaFormat: '$node'")
    }
  }
}
