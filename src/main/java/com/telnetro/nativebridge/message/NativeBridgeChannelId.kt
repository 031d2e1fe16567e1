/*
 * Lists the bridge channel identifiers, each with a wire string equal to its constant name.
 * serialize writes that string as a JSON string value, and parse maps node text back to a constant
 * through a lookup table built once.
 */
package com.telnetro.nativebridge.message

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException
import java.util.HashMap

enum class NativeBridgeChannelId(val value: String) {
  ANNOTATION_LAYER("ANNOTATION_LAYER"),
  CONSOLE("CONSOLE"),
  CONTENT_POSITION_TIMELINE("CONTENT_POSITION_TIMELINE"),
  NATIVE_AUDIO_PLAYER("NATIVE_AUDIO_PLAYER"),
  RANDOM_ACCESS_DATA_SOURCE("RANDOM_ACCESS_DATA_SOURCE"),
  READER_DOCUMENT_SEARCH("READER_DOCUMENT_SEARCH"),
  READER_PUBLICATION("READER_PUBLICATION"),
  READING_SYSTEM_ENGINE("READING_SYSTEM_ENGINE"),
  RESOURCE_PROVIDER("RESOURCE_PROVIDER"),
  SYNC_MEDIA_TIMELINE("SYNC_MEDIA_TIMELINE"),
  TTS("TTS"),
  VIEW("VIEW"),
  ;

  @Throws(IOException::class)
  fun serialize(generator: JsonGenerator) {
    generator.writeString(value)
  }

  companion object {
    /**
     * The table is built from all constants on the first parse call and keyed by wire string, so
     * later lookups do no scanning.
     */
    private val valueMapper: Map<String, NativeBridgeChannelId> by lazy {
      val map = HashMap<String, NativeBridgeChannelId>()
      for (id in values()) {
        map[id.value] = id
      }
      map
    }

    @Throws(IOException::class)
    fun parse(node: JsonNode): NativeBridgeChannelId {
      // Matching is exact and case-sensitive, so "tts" fails where "TTS" succeeds. A numeric node
      // such as 5 becomes the text "5" and never matches.
      val value = valueMapper[node.asText()]
      if (value == null) {
        // The message embeds the node's JSON rendering, quotes included for string nodes.
        throw IOException("JsonParser: Unexpected enum value for NativeBridgeChannelId: '${node}'")
      }

      return value
    }
  }
}
