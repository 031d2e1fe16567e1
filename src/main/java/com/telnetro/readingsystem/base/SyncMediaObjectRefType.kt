/*
 * Lists the kinds of sync media object reference and maps them to JSON strings. The wire value can
 * differ from the constant name: `EPUB_MEDIA_OVERLAY_TEXT` is written as "MO_TEXT".
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

enum class SyncMediaObjectRefType(val value: String) {
  AUDIO("AUDIO"),
  EPUB_MEDIA_OVERLAY_TEXT("MO_TEXT"),
  TTS_CONTENT_BLOCK("TTS_CONTENT_BLOCK");

  fun serialize(generator: JsonGenerator) {
    generator.writeString(value)
  }

  companion object {
    /**
     * Keyed by wire value, so "MO_TEXT" resolves and "EPUB_MEDIA_OVERLAY_TEXT" does not.
     */
    private val valueMapper: Map<String, SyncMediaObjectRefType> by lazy {
      values().associateBy { it.value }
    }

    fun parse(node: JsonNode): SyncMediaObjectRefType {
      // A value with no matching entry throws `IOException` naming the raw node.
      return valueMapper.get(node.asText()) ?: throw IOException("JsonParser: Unexpected enum value for SyncMediaObjectRefType: '$node'")
    }
  }
}
