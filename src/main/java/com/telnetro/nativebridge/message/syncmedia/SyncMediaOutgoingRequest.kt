/*
 * Models four request messages on the bridge and converts them between Jackson trees and streamed
 * JSON. They follow the same parse and serialize pairing as the response messages, whose type
 * strings differ only by the Request suffix. Each companion parse reads scalar ids with lenient
 * conversions, rejects missing keys and non-object values with IOException, and hands nested
 * structures to their own parsers. Serialization runs the base first, then the subclass fields.
 * Nested objects are opened either directly or through JsonFieldWriter, and every opened object or
 * array is closed before the method returns, so the caller's enclosing object stays balanced.
 */
package com.telnetro.nativebridge.message.syncmedia

import com.telnetro.nativebridge.message.NativeBridgeMessage
import com.telnetro.nativebridge.message.ParseErrorMessages
import com.telnetro.nativebridge.message.common.WebClientLocation
import com.telnetro.nativebridge.message.readingsystemengine.SyncMediaDurationChangeData
import com.telnetro.readingsystem.base.SyncMediaTimelinePositionData
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import app.manifest.ActualValueMessage
import locator.SimpleLocatorData
import serialization.JsonFieldWriter
import java.io.IOException

/**
 * Sync media requests sent over the native bridge, parsed from and serialized to JSON.
 */
public sealed class SyncMediaOutgoingRequest(type: String) : NativeBridgeMessage(type = type) {
    /**
     * Contributes nothing beyond the base output. It is the first call in each subclass serialize,
     * so base fields always come before subclass fields.
     */
    override fun serialize(generator: JsonGenerator) {
        super.serialize(generator)
    }

    // MARK: - Messages

    public class FetchLocator(
        public val timelineId: Int,
        public val timelinePositionData: SyncMediaTimelinePositionData
    ) : SyncMediaOutgoingRequest(type = "ISyncMediaFetchLocatorRequest") {
        public companion object {
            /**
             * Reads 'timelineId' before 'timelinePositionData', so when both are missing the error
             * names timelineId. The id goes through asInt, so a non-numeric value becomes 0 rather
             * than an error.
             */
            public fun parse(node: ObjectNode): FetchLocator {
                val timelineIdValueNode = node.get("timelineId")
                if (timelineIdValueNode == null) {
                    throw IOException("JsonParser: Property missing when parsing FetchLocator: 'timelineId'")
                }

                val timelineIdValue = timelineIdValueNode.asInt()

                val timelinePositionDataValueNode = node.get("timelinePositionData")
                if (timelinePositionDataValueNode == null) {
                    throw IOException("JsonParser: Property missing when parsing FetchLocator: 'timelinePositionData'")
                }

                if (timelinePositionDataValueNode !is ObjectNode) {
                    throw IOException(ActualValueMessage.build("JsonParser: Expected an object when parsing SyncMediaTimelinePositionData. Actual: ", timelinePositionDataValueNode))
                }

                val timelinePositionDataValue = SyncMediaTimelinePositionData.parse(timelinePositionDataValueNode)

                return FetchLocator(
                    timelineId = timelineIdValue,
                    timelinePositionData = timelinePositionDataValue
                )
            }
        }

        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            // The field name is written here and the number by the helper. Jackson's generator
            // rejects a value where a field name is expected, so the helper only works right after
            // this name has been written.
            generator.writeFieldName("timelineId")
            // Writes the number, then opens the next field's object.
            JsonFieldWriter.writeNumberAndStartObject(generator, timelineId, "timelinePositionData")
            timelinePositionData.serialize(generator)
            // Closes the object that the helper opened, matching its start, with the nested fields
            // written in between.
            generator.writeEndObject()
        }
    }

    public class FetchTimelinePosition(
        public val timelineId: Int,
        public val location: WebClientLocation
    ) : SyncMediaOutgoingRequest(type = "ISyncMediaFetchTimelinePositionRequest") {
        public companion object {
            public fun parse(node: ObjectNode): FetchTimelinePosition {
                val timelineIdValueNode = node.get("timelineId")
                if (timelineIdValueNode == null) {
                    throw IOException("JsonParser: Property missing when parsing FetchTimelinePosition: 'timelineId'")
                }

                val timelineIdValue = timelineIdValueNode.asInt()

                val locationValueNode = node.get("location")
                if (locationValueNode == null) {
                    throw IOException("JsonParser: Property missing when parsing FetchTimelinePosition: 'location'")
                }

                if (locationValueNode !is ObjectNode) {
                    throw IOException(ActualValueMessage.build("JsonParser: Expected an object when parsing WebClientLocation. Actual: ", locationValueNode))
                }

                // The subtype is chosen from the 'type' property inside the location object
                // itself. The whole object, discriminator included, is passed to the matching
                // parser; for example {"type":"NAVIGATION_ITEM", ...} goes to
                // NavigationItem.parse.
                val locationType = locationValueNode.get("type").asText()
                val locationValue = when (locationType) {
                    "LOCATOR" -> {
                        WebClientLocation.Locator.parse(locationValueNode)
                    }
                    "NAVIGATION_ITEM" -> {
                        WebClientLocation.NavigationItem.parse(locationValueNode)
                    }
                    else -> {
                        // Any other discriminator, including a different letter case such as
                        // "locator", ends parsing with IOException quoting the value between
                        // single quotes.
                        throw IOException(ParseErrorMessages.build("JsonParser: Unknown subtype value when parsing WebClientLocation: '", locationType, '\''))
                    }
                }

                return FetchTimelinePosition(
                    timelineId = timelineIdValue,
                    location = locationValue
                )
            }
        }

        /**
         * The location is polymorphic, but only its fields are written here. Whichever subtype it
         * is, its own serialize decides what goes inside the object the helper opened, and the end
         * call below closes it.
         */
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("timelineId")
            JsonFieldWriter.writeNumberAndStartObject(generator, timelineId, "location")
            location.serialize(generator)
            generator.writeEndObject()
        }
    }

    public class FetchTimelineRange(
        public val timelineId: Int,
        public val locator: SimpleLocatorData
    ) : SyncMediaOutgoingRequest(type = "ISyncMediaFetchTimelineRangeRequest") {
        public companion object {
            /**
             * Validates in declaration order, id first and then locator. The locator must be a
             * JSON object and is rejected before SimpleLocatorData.parse sees it otherwise.
             */
            public fun parse(node: ObjectNode): FetchTimelineRange {
                val timelineIdValueNode = node.get("timelineId")
                if (timelineIdValueNode == null) {
                    throw IOException("JsonParser: Property missing when parsing FetchTimelineRange: 'timelineId'")
                }

                val timelineIdValue = timelineIdValueNode.asInt()

                val locatorValueNode = node.get("locator")
                if (locatorValueNode == null) {
                    throw IOException("JsonParser: Property missing when parsing FetchTimelineRange: 'locator'")
                }

                if (locatorValueNode !is ObjectNode) {
                    throw IOException(ActualValueMessage.build("JsonParser: Expected an object when parsing SimpleLocatorData. Actual: ", locatorValueNode))
                }

                val locatorValue = SimpleLocatorData.parse(locatorValueNode)

                return FetchTimelineRange(
                    timelineId = timelineIdValue,
                    locator = locatorValue
                )
            }
        }

        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("timelineId")
            JsonFieldWriter.writeNumberAndStartObject(generator, timelineId, "locator")
            locator.serialize(generator)
            generator.writeEndObject()
        }
    }

    public class SetInitialState(
        public val playerId: Int,
        public val pausedStateCounter: Int,
        public val paused: Boolean,
        public val ready: Boolean,
        public val timelinePosition: SyncMediaTimelinePositionData,
        public val durationChanges: List<SyncMediaDurationChangeData>
    ) : SyncMediaOutgoingRequest(type = "ISyncMediaSetInitialStateRequest") {
        public companion object {
            /**
             * Reads six required properties in constructor order and stops at the first missing
             * one. Numbers use asInt and flags use asBoolean, both lenient: "paused": "true" gives
             * true, "ready": 1 gives true, and 0 or an unrecognised string gives false. An
             * explicit null gives false or 0.
             */
            public fun parse(node: ObjectNode): SetInitialState {
                val playerIdValueNode = node.get("playerId")
                if (playerIdValueNode == null) {
                    throw IOException("JsonParser: Property missing when parsing SetInitialState: 'playerId'")
                }

                val playerIdValue = playerIdValueNode.asInt()

                val pausedStateCounterValueNode = node.get("pausedStateCounter")
                if (pausedStateCounterValueNode == null) {
                    throw IOException("JsonParser: Property missing when parsing SetInitialState: 'pausedStateCounter'")
                }

                val pausedStateCounterValue = pausedStateCounterValueNode.asInt()

                val pausedValueNode = node.get("paused")
                if (pausedValueNode == null) {
                    throw IOException("JsonParser: Property missing when parsing SetInitialState: 'paused'")
                }

                val pausedValue = pausedValueNode.asBoolean()

                val readyValueNode = node.get("ready")
                if (readyValueNode == null) {
                    throw IOException("JsonParser: Property missing when parsing SetInitialState: 'ready'")
                }

                val readyValue = readyValueNode.asBoolean()

                val timelinePositionValueNode = node.get("timelinePosition")
                if (timelinePositionValueNode == null) {
                    throw IOException("JsonParser: Property missing when parsing SetInitialState: 'timelinePosition'")
                }

                if (timelinePositionValueNode !is ObjectNode) {
                    throw IOException(ActualValueMessage.build("JsonParser: Expected an object when parsing SyncMediaTimelinePositionData. Actual: ", timelinePositionValueNode))
                }

                val timelinePositionValue = SyncMediaTimelinePositionData.parse(timelinePositionValueNode)

                val durationChangesArrayNode = node.get("durationChanges")
                if (durationChangesArrayNode == null) {
                    throw IOException("JsonParser: Property missing when parsing SetInitialState: 'durationChanges'")
                }

                // An empty array gives an empty list. The first element that is not an object
                // aborts the whole parse, so no partial list is returned. Because the node is
                // iterated as a Jackson node, an object here would yield its values, and a scalar
                // or null yields nothing.
                val durationChangesValue = durationChangesArrayNode.map {
                    if (it !is ObjectNode) {
                        throw IOException(ActualValueMessage.build("JsonParser: Expected an object when parsing SyncMediaDurationChangeData. Actual: ", it))
                    }
                    SyncMediaDurationChangeData.parse(it)
                }

                return SetInitialState(
                    playerId = playerIdValue,
                    pausedStateCounter = pausedStateCounterValue,
                    paused = pausedValue,
                    ready = readyValue,
                    timelinePosition = timelinePositionValue,
                    durationChanges = durationChangesValue
                )
            }
        }

        /**
         * Writes fields in the same order parse reads them. The position value and each duration
         * change get their own object from the start and end calls around their serialize.
         */
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("playerId")
            generator.writeNumber(playerId)

            generator.writeFieldName("pausedStateCounter")
            generator.writeNumber(pausedStateCounter)

            generator.writeFieldName("paused")
            generator.writeBoolean(paused)

            generator.writeFieldName("ready")
            generator.writeBoolean(ready)

            generator.writeFieldName("timelinePosition")
            generator.writeStartObject()
            timelinePosition.serialize(generator)
            generator.writeEndObject()

            generator.writeFieldName("durationChanges")
            // An empty list still writes the field as an empty array, which parse reads back as an
            // empty list. The array is closed only after every element's object is closed.
            generator.writeStartArray()
            durationChanges.forEach {
                generator.writeStartObject()
                it.serialize(generator)
                generator.writeEndObject()
            }
            generator.writeEndArray()
        }
    }
}
