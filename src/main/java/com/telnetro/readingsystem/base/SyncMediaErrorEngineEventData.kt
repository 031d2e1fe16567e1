/*
 * Holds a sync media error event and converts it to and from Jackson JSON trees. `serialize`
 * writes the base event fields through the superclass and then this event's own fields into an
 * object the caller has already opened. `parse` reads an `ObjectNode` one field at a time and
 * throws `IOException` on the first missing or malformed field. `objectType` is the only field
 * that is optional. `errorMessage` must be present as a key, but its value may be JSON null.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

class SyncMediaErrorEngineEventData(
    objectType: EngineEventDataObjectType = EngineEventDataObjectType.SYNC_MEDIA_ERROR_ENGINE_EVENT,
    type: EngineEventDataType,
    approximateElapsedTimeMs: Int,
    syncMediaTimelinePosition: SyncMediaTimelinePositionData,
    val error: String,
    val errorMessage: String?,
    val errorType: SyncMediaPlayerErrorType,
    val paused: Boolean,
    val segmentIndex: Int,
): SyncMediaEngineEventData(objectType = objectType, type = type, approximateElapsedTimeMs = approximateElapsedTimeMs, syncMediaTimelinePosition = syncMediaTimelinePosition) {
  /**
   * Writes field name/value pairs only, with no start or end object, so the caller must open and
   * close the enclosing JSON object. Calling super first puts the base event fields ahead of the
   * error fields.
   */
  override fun serialize(generator: JsonGenerator) {
    super.serialize(generator)
    generator.writeFieldName("error")
    generator.writeString(error)
    // A null message is written as an explicit JSON null rather than left out, because `parse`
    // rejects a missing `errorMessage` key.
    errorMessage?.let {
      generator.writeFieldName("errorMessage")
      generator.writeString(it)
    } ?: run {
      generator.writeNullField("errorMessage")
    }
    generator.writeFieldName("errorType")
    // The enum writes only its value string, so the field name has to be written just before it.
    errorType.serialize(generator)
    generator.writeFieldName("paused")
    generator.writeBoolean(paused)
    generator.writeFieldName("segmentIndex")
    generator.writeNumber(segmentIndex)
  }

  companion object {
    fun parse(node: ObjectNode): SyncMediaErrorEngineEventData {
      // Resolve "objectType"
      var objectType: EngineEventDataObjectType
      // If the key is absent, the type falls back to the error event kind, which matches the
      // constructor default.
      node["objectType"]?.let {
        objectType = EngineEventDataObjectType.Companion.parse(it)
      } ?: run {
        // Set default value
        objectType = EngineEventDataObjectType.SYNC_MEDIA_ERROR_ENGINE_EVENT
      }

      // Resolve "type"
      val type: EngineEventDataType
      node["type"]?.let {
        type = EngineEventDataType.Companion.parse(it)
      } ?: run {
        throw IOException("JsonParser: Property missing when parsing SyncMediaErrorEngineEventData: 'type'")
      }

      // Resolve "approximateElapsedTimeMs"
      val approximateElapsedTimeMs: Int
      node["approximateElapsedTimeMs"]?.let {
        // Jackson's `asInt` converts a numeric string such as "1500" to 1500 and returns 0 for
        // values it cannot convert, so a malformed number does not throw here.
        approximateElapsedTimeMs = it.asInt()
      } ?: run {
        throw IOException("JsonParser: Property missing when parsing SyncMediaErrorEngineEventData: 'approximateElapsedTimeMs'")
      }

      // Resolve "syncMediaTimelinePosition"
      val syncMediaTimelinePosition: SyncMediaTimelinePositionData
      node["syncMediaTimelinePosition"]?.let {
        // The nested position must be a JSON object. Any other node type is rejected before it
        // reaches the position parser.
        if (it !is ObjectNode) {
          throw IOException("JsonParser: Expected an object when parsing SyncMediaTimelinePositionData. Actual: ${it}")
        }
        syncMediaTimelinePosition = SyncMediaTimelinePositionData.parse(node = it)
      } ?: run {
        throw IOException("JsonParser: Property missing when parsing SyncMediaErrorEngineEventData: 'syncMediaTimelinePosition'")
      }

      // Resolve "error"
      val error: String
      node["error"]?.let {
        error = it.asText()
      } ?: run {
        throw IOException("JsonParser: Property missing when parsing SyncMediaErrorEngineEventData: 'error'")
      }

      // Resolve "errorMessage"
      val errorMessage: String?
      node["errorMessage"]?.let {
        // A JSON null value becomes a Kotlin null. This branch runs only when the key exists,
        // since an absent key throws below.
        errorMessage = if (it.isNull) null else it.asText()
      } ?: run {
        throw IOException("JsonParser: Property missing when parsing SyncMediaErrorEngineEventData: 'errorMessage'")
      }

      // Resolve "errorType"
      val errorType: SyncMediaPlayerErrorType
      node["errorType"]?.let {
        errorType = SyncMediaPlayerErrorType.Companion.parse(it)
      } ?: run {
        throw IOException("JsonParser: Property missing when parsing SyncMediaErrorEngineEventData: 'errorType'")
      }

      // Resolve "paused"
      val paused: Boolean
      node["paused"]?.let {
        // `asBoolean` returns true for JSON true and for the text "true", and false for most other
        // values instead of failing.
        paused = it.asBoolean()
      } ?: run {
        throw IOException("JsonParser: Property missing when parsing SyncMediaErrorEngineEventData: 'paused'")
      }

      // Resolve "segmentIndex"
      val segmentIndex: Int
      node["segmentIndex"]?.let {
        segmentIndex = it.asInt()
      } ?: run {
        throw IOException("JsonParser: Property missing when parsing SyncMediaErrorEngineEventData: 'segmentIndex'")
      }

      // The result is only returned once every required field has resolved, so a partly filled
      // event is never produced.
      return SyncMediaErrorEngineEventData(
        objectType = objectType,
        type = type,
        approximateElapsedTimeMs = approximateElapsedTimeMs,
        syncMediaTimelinePosition = syncMediaTimelinePosition,
        error = error,
        errorMessage = errorMessage,
        errorType = errorType,
        paused = paused,
        segmentIndex = segmentIndex,
      )
    }
  }
}
