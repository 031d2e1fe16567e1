/*
 * Models four reply messages on the bridge, each a subclass of a sealed base that fixes its type
 * string, and converts them between Jackson trees and streamed JSON. Reading goes through a
 * companion parse that takes the message's object node, checks each required property and builds
 * the subclass. Writing goes through serialize, which first lets the base write its part and then
 * appends the subclass's own fields. In both directions the caller owns the enclosing JSON object:
 * parse receives it already read, and serialize writes into an object that is already open.
 */
package com.telnetro.nativebridge.message.syncmedia

import com.telnetro.nativebridge.message.NativeBridgeMessage
import com.telnetro.readingsystem.base.SyncMediaTimelinePositionData
import com.telnetro.readingsystem.base.SyncMediaTimelineRangeData
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import app.manifest.ActualValueMessage
import locator.SimpleLocatorData
import java.io.IOException

/**
 * Responses to sync media requests, parsed from and serialized to JSON.
 */
public sealed class SyncMediaIncomingResponse(type: String) : NativeBridgeMessage(type = type) {
    /**
     * Adds no fields of its own. Subclasses call it first, so whatever the base writes comes
     * before their fields and the property order stays the same across message types.
     */
    override fun serialize(generator: JsonGenerator) {
        super.serialize(generator)
    }

    // MARK: - Messages

    public class FetchLocator(
        public val locator: SimpleLocatorData
    ) : SyncMediaIncomingResponse(type = "ISyncMediaFetchLocatorResponse") {
        public companion object {
            /**
             * Fails with IOException when 'locator' is absent or is not a JSON object, for
             * instance a string or an array. The object itself is handed whole to
             * SimpleLocatorData.parse, whose own checks decide what happens inside it.
             */
            public fun parse(node: ObjectNode): FetchLocator {
                val locatorValueNode = node.get("locator")
                if (locatorValueNode == null) {
                    throw IOException("JsonParser: Property missing when parsing FetchLocator: 'locator'")
                }

                if (locatorValueNode !is ObjectNode) {
                    throw IOException(ActualValueMessage.build("JsonParser: Expected an object when parsing SimpleLocatorData. Actual: ", locatorValueNode))
                }

                val locatorValue = SimpleLocatorData.parse(locatorValueNode)

                return FetchLocator(
                    locator = locatorValue
                )
            }
        }

        /**
         * The nested serialize call is bracketed here by start and end object calls. Dropping
         * either one leaves the generator's nesting unbalanced, so later fields land in the wrong
         * object.
         */
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("locator")
            generator.writeStartObject()
            locator.serialize(generator)
            generator.writeEndObject()
        }
    }

    public class FetchTimelinePosition(
        public val timelinePositionData: SyncMediaTimelinePositionData
    ) : SyncMediaIncomingResponse(type = "ISyncMediaFetchTimelinePositionResponse") {
        public companion object {
            public fun parse(node: ObjectNode): FetchTimelinePosition {
                val timelinePositionDataValueNode = node.get("timelinePositionData")
                if (timelinePositionDataValueNode == null) {
                    throw IOException("JsonParser: Property missing when parsing FetchTimelinePosition: 'timelinePositionData'")
                }

                // A JSON null arrives as a NullNode rather than Kotlin null, so it passes the
                // missing check above and is rejected by this object check instead.
                if (timelinePositionDataValueNode !is ObjectNode) {
                    throw IOException(ActualValueMessage.build("JsonParser: Expected an object when parsing SyncMediaTimelinePositionData. Actual: ", timelinePositionDataValueNode))
                }

                val timelinePositionDataValue = SyncMediaTimelinePositionData.parse(timelinePositionDataValueNode)

                return FetchTimelinePosition(
                    timelinePositionData = timelinePositionDataValue
                )
            }
        }

        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("timelinePositionData")
            generator.writeStartObject()
            timelinePositionData.serialize(generator)
            generator.writeEndObject()
        }
    }

    public class FetchTimelineRange(
        public val timelineRangeData: SyncMediaTimelineRangeData
    ) : SyncMediaIncomingResponse(type = "ISyncMediaFetchTimelineRangeResponse") {
        public companion object {
            public fun parse(node: ObjectNode): FetchTimelineRange {
                val timelineRangeDataValueNode = node.get("timelineRangeData")
                if (timelineRangeDataValueNode == null) {
                    throw IOException("JsonParser: Property missing when parsing FetchTimelineRange: 'timelineRangeData'")
                }

                if (timelineRangeDataValueNode !is ObjectNode) {
                    throw IOException(ActualValueMessage.build("JsonParser: Expected an object when parsing SyncMediaTimelineRangeData. Actual: ", timelineRangeDataValueNode))
                }

                val timelineRangeDataValue = SyncMediaTimelineRangeData.parse(timelineRangeDataValueNode)

                return FetchTimelineRange(
                    timelineRangeData = timelineRangeDataValue
                )
            }
        }

        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("timelineRangeData")
            generator.writeStartObject()
            timelineRangeData.serialize(generator)
            generator.writeEndObject()
        }
    }

    public class SetInitialState(
        public val seekStateId: Int,
        public val approximateElapsedTimeMs: Int
    ) : SyncMediaIncomingResponse(type = "ISyncMediaSetInitialStateResponse") {
        public companion object {
            /**
             * Both fields are required but loosely typed, because asInt converts instead of
             * failing. A text value such as "12" gives 12, a fraction such as 3.9 truncates to 3,
             * and a non-numeric value such as "abc" or an explicit null gives 0.
             */
            public fun parse(node: ObjectNode): SetInitialState {
                val seekStateIdValueNode = node.get("seekStateId")
                if (seekStateIdValueNode == null) {
                    throw IOException("JsonParser: Property missing when parsing SetInitialState: 'seekStateId'")
                }

                val seekStateIdValue = seekStateIdValueNode.asInt()

                val approximateElapsedTimeMsValueNode = node.get("approximateElapsedTimeMs")
                if (approximateElapsedTimeMsValueNode == null) {
                    throw IOException("JsonParser: Property missing when parsing SetInitialState: 'approximateElapsedTimeMs'")
                }

                val approximateElapsedTimeMsValue = approximateElapsedTimeMsValueNode.asInt()

                return SetInitialState(
                    seekStateId = seekStateIdValue,
                    approximateElapsedTimeMs = approximateElapsedTimeMsValue
                )
            }
        }

        /**
         * Writes the two integers as plain number fields after the base part. Unlike the other
         * messages, no nested object is opened here, so nothing needs closing.
         */
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("seekStateId")
            generator.writeNumber(seekStateId)

            generator.writeFieldName("approximateElapsedTimeMs")
            generator.writeNumber(approximateElapsedTimeMs)
        }
    }
}
