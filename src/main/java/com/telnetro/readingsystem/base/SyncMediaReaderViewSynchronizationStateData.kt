/*
 * Converts the reader view's synchronization state to and from JSON with Jackson. parse reads an
 * ObjectNode key by key, hands each value to its own type's parse and builds the data class.
 * serialize writes the same seven keys back as fields and wraps object-valued ones in start and
 * end object markers. serialize writes fields only, so the caller must have opened an enclosing
 * object first. Every key must be present on input, and only the two adjacent timeline ranges may
 * hold JSON null.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * Data describing the current synchronization state between the media player and the reader view.
 */
data class SyncMediaReaderViewSynchronizationStateData(
    val mediaPlayerPositionRelativeToVisibleRange: SyncMediaPositionRelativeToVisibleRange,
    val nextTimelineRange: SyncMediaTimelineRangeData?,
    val previousTimelineRange: SyncMediaTimelineRangeData?,
    val resolvedMediaPlayerPosition: SyncMediaResolvedLocatorData,
    val resolvedReaderViewReadingPosition: SyncMediaResolvedLocatorData,
    val triggeredBy: SyncMediaSyncEventTrigger,
    val visibleTimelineRange: SyncMediaTimelineRangeData) {
    companion object {
        /**
         * Fails fast with IOException on the first missing or wrongly typed key, checking keys in
         * declaration order, so a node lacking both 'nextTimelineRange' and 'triggeredBy' reports
         * only 'nextTimelineRange'.
         */
        fun parse(node: ObjectNode): SyncMediaReaderViewSynchronizationStateData {
            val mediaPlayerPositionRelativeToVisibleRange: SyncMediaPositionRelativeToVisibleRange
            val mediaPlayerPositionRelativeToVisibleRangeNode = node.get("mediaPlayerPositionRelativeToVisibleRange")
            // node.get returns null only when the key is absent; an explicit JSON null comes back
            // as a NullNode and is passed on to the nested parse.
            if (mediaPlayerPositionRelativeToVisibleRangeNode == null) {
                throw IOException("JsonParser: Property missing when parsing SyncMediaReaderViewSynchronizationStateData: 'mediaPlayerPositionRelativeToVisibleRange'")
            } else {
                // No ObjectNode check here, matching serialize, which writes this value without
                // start and end object markers.
                mediaPlayerPositionRelativeToVisibleRange = SyncMediaPositionRelativeToVisibleRange.parse(mediaPlayerPositionRelativeToVisibleRangeNode)

            }

            val nextTimelineRange: SyncMediaTimelineRangeData?
            val nextTimelineRangeNode = node.get("nextTimelineRange")
            // The key is required even though the value is nullable: omitting it throws, while a
            // JSON null yields a null range.
            if (nextTimelineRangeNode == null) {
                throw IOException("JsonParser: Property missing when parsing SyncMediaReaderViewSynchronizationStateData: 'nextTimelineRange'")
            } else {
                // isNull separates an explicit JSON null, which maps to null, from a present value
                // that must then be an object.
                nextTimelineRange = if (nextTimelineRangeNode.isNull) {
                    null
                } else {
                    val o = nextTimelineRangeNode
                    // After this check o is smart-cast to ObjectNode for
                    // SyncMediaTimelineRangeData.parse; a string or number here throws, with the
                    // offending node in the message.
                    if (o !is ObjectNode) {
                        throw IOException("JsonParser: Expected an object when parsing SyncMediaTimelineRangeData. Actual: " + nextTimelineRangeNode)
                    }

                    SyncMediaTimelineRangeData.parse(o)
                }

            }

            // Handled the same way as nextTimelineRange: the key is required, and its value may be
            // null.
            val previousTimelineRange: SyncMediaTimelineRangeData?
            val previousTimelineRangeNode = node.get("previousTimelineRange")
            if (previousTimelineRangeNode == null) {
                throw IOException("JsonParser: Property missing when parsing SyncMediaReaderViewSynchronizationStateData: 'previousTimelineRange'")
            } else {
                previousTimelineRange = if (previousTimelineRangeNode.isNull) {
                    null
                } else {
                    val o = previousTimelineRangeNode
                    if (o !is ObjectNode) {
                        throw IOException("JsonParser: Expected an object when parsing SyncMediaTimelineRangeData. Actual: " + previousTimelineRangeNode)
                    }

                    SyncMediaTimelineRangeData.parse(o)
                }

            }

            val resolvedMediaPlayerPosition: SyncMediaResolvedLocatorData
            val resolvedMediaPlayerPositionNode = node.get("resolvedMediaPlayerPosition")
            // Both resolved positions are required and non-null, and an explicit JSON null is not
            // an ObjectNode, so it fails the check below with an IOException.
            if (resolvedMediaPlayerPositionNode == null) {
                throw IOException("JsonParser: Property missing when parsing SyncMediaReaderViewSynchronizationStateData: 'resolvedMediaPlayerPosition'")
            } else {
                val o = resolvedMediaPlayerPositionNode
                if (o !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing SyncMediaResolvedLocatorData. Actual: " + resolvedMediaPlayerPositionNode)
                }
                resolvedMediaPlayerPosition = SyncMediaResolvedLocatorData.parse(o)

            }

            val resolvedReaderViewReadingPosition: SyncMediaResolvedLocatorData
            val resolvedReaderViewReadingPositionNode = node.get("resolvedReaderViewReadingPosition")
            if (resolvedReaderViewReadingPositionNode == null) {
                throw IOException("JsonParser: Property missing when parsing SyncMediaReaderViewSynchronizationStateData: 'resolvedReaderViewReadingPosition'")
            } else {
                val o = resolvedReaderViewReadingPositionNode
                if (o !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing SyncMediaResolvedLocatorData. Actual: " + resolvedReaderViewReadingPositionNode)
                }
                resolvedReaderViewReadingPosition = SyncMediaResolvedLocatorData.parse(o)

            }

            // Like mediaPlayerPositionRelativeToVisibleRange, handed over as a raw JsonNode for
            // its own parse to validate.
            val triggeredBy: SyncMediaSyncEventTrigger
            val triggeredByNode = node.get("triggeredBy")
            if (triggeredByNode == null) {
                throw IOException("JsonParser: Property missing when parsing SyncMediaReaderViewSynchronizationStateData: 'triggeredBy'")
            } else {
                triggeredBy = SyncMediaSyncEventTrigger.parse(triggeredByNode)

            }

            // Unlike the previous and next ranges, the visible range is required and may not be
            // null.
            val visibleTimelineRange: SyncMediaTimelineRangeData
            val visibleTimelineRangeNode = node.get("visibleTimelineRange")
            if (visibleTimelineRangeNode == null) {
                throw IOException("JsonParser: Property missing when parsing SyncMediaReaderViewSynchronizationStateData: 'visibleTimelineRange'")
            } else {
                val o = visibleTimelineRangeNode
                if (o !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing SyncMediaTimelineRangeData. Actual: " + visibleTimelineRangeNode)
                }
                visibleTimelineRange = SyncMediaTimelineRangeData.parse(o)

            }

            // Arguments are positional in constructor order, so reordering the constructor
            // parameters would silently swap same-typed values such as the two resolved positions
            // or the three timeline ranges.
            return SyncMediaReaderViewSynchronizationStateData(
                mediaPlayerPositionRelativeToVisibleRange,
                nextTimelineRange,
                previousTimelineRange,
                resolvedMediaPlayerPosition,
                resolvedReaderViewReadingPosition,
                triggeredBy,
                visibleTimelineRange)
        }
    }

    /**
     * Writes the seven fields in the order parse reads them, into an object the caller has already
     * started, and emits no start or end object of its own.
     */
    fun serialize(generator: JsonGenerator) {
        generator.writeFieldName("mediaPlayerPositionRelativeToVisibleRange")
        // run only scopes the call; the nested serialize must emit one complete value after the
        // field name.
        run {
            this.mediaPlayerPositionRelativeToVisibleRange.serialize(generator)
        }

        // The smart cast on the val property allows the call below; a null range is written as an
        // explicit JSON null so that parse, which demands the key, can read it back.
        if (this.nextTimelineRange != null) {
            generator.writeFieldName("nextTimelineRange")
            generator.writeStartObject()
            this.nextTimelineRange.serialize(generator)
            generator.writeEndObject()

        } else {
            generator.writeNullField("nextTimelineRange")
        }

        if (this.previousTimelineRange != null) {
            generator.writeFieldName("previousTimelineRange")
            generator.writeStartObject()
            this.previousTimelineRange.serialize(generator)
            generator.writeEndObject()

        } else {
            generator.writeNullField("previousTimelineRange")
        }

        // Nested objects are bracketed here, so the nested serialize must write only fields into
        // the object opened here.
        generator.writeFieldName("resolvedMediaPlayerPosition")
        generator.writeStartObject()
        this.resolvedMediaPlayerPosition.serialize(generator)
        generator.writeEndObject()

        generator.writeFieldName("resolvedReaderViewReadingPosition")
        generator.writeStartObject()
        this.resolvedReaderViewReadingPosition.serialize(generator)
        generator.writeEndObject()

        // Written bare with no object markers, mirroring how parse reads it.
        generator.writeFieldName("triggeredBy")
        run {
            this.triggeredBy.serialize(generator)
        }

        generator.writeFieldName("visibleTimelineRange")
        generator.writeStartObject()
        this.visibleTimelineRange.serialize(generator)
        generator.writeEndObject()

    }

}
