/*
 * Holds options for keeping a reader view in step with sync media, with JSON conversion for each
 * of them. Every field is optional. A missing key takes the same default that the constructor
 * declares, so `parse` of an empty object equals the no-argument constructor. `serialize` always
 * writes all six fields, which makes output round-trip exactly.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode

data class SyncMediaManagedReaderViewSynchronizationOptions(
  val alwaysSeekToSegmentStart: Boolean = false,
  val enabled: Boolean = true,
  val minimumTimeToDisplayPagesWithSyncMedia: Int = 0,
  val navigateOnVisibleRangeEndReached: Boolean = true,
  val skipPagesWithoutSyncMedia: Boolean = false,
  val timeToDisplayPagesWithoutSyncMedia: Int = 2000,
) {
  /**
   * Writes fields only into an object the caller has opened. Defaults are written out too, not
   * omitted.
   */
  fun serialize(generator: JsonGenerator) {
    generator.writeFieldName("alwaysSeekToSegmentStart")
    generator.writeBoolean(alwaysSeekToSegmentStart)
    generator.writeFieldName("enabled")
    generator.writeBoolean(enabled)
    generator.writeFieldName("minimumTimeToDisplayPagesWithSyncMedia")
    generator.writeNumber(minimumTimeToDisplayPagesWithSyncMedia)
    generator.writeFieldName("navigateOnVisibleRangeEndReached")
    generator.writeBoolean(navigateOnVisibleRangeEndReached)
    generator.writeFieldName("skipPagesWithoutSyncMedia")
    generator.writeBoolean(skipPagesWithoutSyncMedia)
    generator.writeFieldName("timeToDisplayPagesWithoutSyncMedia")
    generator.writeNumber(timeToDisplayPagesWithoutSyncMedia)
  }

  companion object {
    fun parse(node: ObjectNode): SyncMediaManagedReaderViewSynchronizationOptions {
      // Resolve "alwaysSeekToSegmentStart"
      var alwaysSeekToSegmentStart: Boolean
      // `get` returns a null-valued node for an explicit JSON null, not Kotlin null. So
      // `"alwaysSeekToSegmentStart": null` skips the default and yields `asBoolean()` = false.
      node.get("alwaysSeekToSegmentStart")?.let {
        alwaysSeekToSegmentStart = it.asBoolean()
      } ?: run {
        // Set default value
        alwaysSeekToSegmentStart = false
      }

      // Resolve "enabled"
      var enabled: Boolean
      // For example, `{"enabled": null}` gives enabled = false, while `{}` gives the default true,
      // because only an absent key falls through to the run block.
      node.get("enabled")?.let {
        enabled = it.asBoolean()
      } ?: run {
        // Set default value
        enabled = true
      }

      // Resolve "minimumTimeToDisplayPagesWithSyncMedia"
      var minimumTimeToDisplayPagesWithSyncMedia: Int
      // An explicit null or non-numeric value turns into 0 through `asInt`. This matches the
      // default here, but it would not match for `timeToDisplayPagesWithoutSyncMedia`.
      node.get("minimumTimeToDisplayPagesWithSyncMedia")?.let {
        minimumTimeToDisplayPagesWithSyncMedia = it.asInt()
      } ?: run {
        // Set default value
        minimumTimeToDisplayPagesWithSyncMedia = 0
      }

      // Resolve "navigateOnVisibleRangeEndReached"
      var navigateOnVisibleRangeEndReached: Boolean
      node.get("navigateOnVisibleRangeEndReached")?.let {
        navigateOnVisibleRangeEndReached = it.asBoolean()
      } ?: run {
        // Set default value
        navigateOnVisibleRangeEndReached = true
      }

      // Resolve "skipPagesWithoutSyncMedia"
      var skipPagesWithoutSyncMedia: Boolean
      node.get("skipPagesWithoutSyncMedia")?.let {
        skipPagesWithoutSyncMedia = it.asBoolean()
      } ?: run {
        // Set default value
        skipPagesWithoutSyncMedia = false
      }

      // Resolve "timeToDisplayPagesWithoutSyncMedia"
      var timeToDisplayPagesWithoutSyncMedia: Int
      // Example: `{"timeToDisplayPagesWithoutSyncMedia": "500"}` yields 500 because `asInt` parses
      // numeric text. `{}` yields 2000, and `{"timeToDisplayPagesWithoutSyncMedia": null}` yields
      // 0.
      node.get("timeToDisplayPagesWithoutSyncMedia")?.let {
        timeToDisplayPagesWithoutSyncMedia = it.asInt()
      } ?: run {
        // Set default value
        timeToDisplayPagesWithoutSyncMedia = 2000
      }

      return SyncMediaManagedReaderViewSynchronizationOptions(
        alwaysSeekToSegmentStart = alwaysSeekToSegmentStart,
        enabled = enabled,
        minimumTimeToDisplayPagesWithSyncMedia = minimumTimeToDisplayPagesWithSyncMedia,
        navigateOnVisibleRangeEndReached = navigateOnVisibleRangeEndReached,
        skipPagesWithoutSyncMedia = skipPagesWithoutSyncMedia,
        timeToDisplayPagesWithoutSyncMedia = timeToDisplayPagesWithoutSyncMedia,
      )
    }
  }
}
