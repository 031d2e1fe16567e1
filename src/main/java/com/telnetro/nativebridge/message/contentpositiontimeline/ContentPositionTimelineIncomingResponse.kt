/*
 * Defines the replies the web client returns for content position timeline queries, one subclass
 * per reply kind, each passing its own message type string to NativeBridgeMessage. Every subclass
 * writes its fields after the base serialize output into a JSON object the caller has already
 * opened, and its companion parse rebuilds it from an ObjectNode. Parsing checks that required
 * properties exist and that nested values are objects where needed, throwing IOException
 * otherwise. Nested values such as SimpleLocatorData, IntegerRange and
 * ContentPositionTimelinePositionResult are handed to their own serialize and parse methods.
 */
package com.telnetro.nativebridge.message.contentpositiontimeline

import locator.SimpleLocatorData
import com.telnetro.core.base.IntegerRange
import com.telnetro.nativebridge.message.NativeBridgeMessage
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

sealed class ContentPositionTimelineIncomingResponse (
    /**
     * The message type
     */
    type: String,
) : NativeBridgeMessage (
    type = type,
) {
    /**
     * Adds no fields of its own; each subclass calls it first and then appends its own fields.
     */
    override fun serialize(generator: JsonGenerator) {
        super.serialize(generator)
    }

    class FetchLocator (
        /**
         * A locator in the publication
         */
        val locator: SimpleLocatorData,
    ) : ContentPositionTimelineIncomingResponse (
        type = "IContentPositionTimelineFetchLocatorResponse",
    ) {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("locator")
            // The locator's fields are wrapped in a nested object opened and closed here.
            generator.writeStartObject()
            this.locator.serialize(generator)
            generator.writeEndObject()
        }

        companion object {
            fun parse(node: ObjectNode): FetchLocator {
                val locatorNode = node.get("locator")
                        ?: throw IOException("JsonParser: Property missing when parsing FetchLocator: 'locator'")
                // A locator given as an array or scalar is rejected here, so
                // SimpleLocatorData.parse always receives an ObjectNode.
                if (locatorNode !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing SimpleLocatorData. Actual: $locatorNode")
                }
                val locator = SimpleLocatorData.parse(locatorNode)
                return FetchLocator(
                    locator = locator,
                )
            }
        }
    }

    /**
     * Has the same locator field and JSON shape as FetchLocator, so the two replies are told apart
     * only by their message type string.
     */
    class FetchLocatorAsRange (
        /**
         * A locator in the publication
         */
        val locator: SimpleLocatorData,
    ) : ContentPositionTimelineIncomingResponse (
        type = "IContentPositionTimelineFetchLocatorAsRangeResponse",
    ) {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("locator")
            generator.writeStartObject()
            this.locator.serialize(generator)
            generator.writeEndObject()
        }

        companion object {
            fun parse(node: ObjectNode): FetchLocatorAsRange {
                val locatorNode = node.get("locator")
                        ?: throw IOException("JsonParser: Property missing when parsing FetchLocatorAsRange: 'locator'")
                if (locatorNode !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing SimpleLocatorData. Actual: $locatorNode")
                }
                val locator = SimpleLocatorData.parse(locatorNode)
                return FetchLocatorAsRange(
                    locator = locator,
                )
            }
        }
    }

    class FetchTimelinePosition (
        /**
         * A position on the timeline.
         */
        val timelinePosition: Int,
    ) : ContentPositionTimelineIncomingResponse (
        type = "IContentPositionTimelineFetchTimelinePositionResponse",
    ) {
        /**
         * Writes the position as a JSON number; for example, timelinePosition 120 gives
         * "timelinePosition": 120.
         */
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("timelinePosition")
            generator.writeNumber(this.timelinePosition)
        }

        companion object {
            fun parse(node: ObjectNode): FetchTimelinePosition {
                val timelinePositionNode = node.get("timelinePosition")
                        ?: throw IOException("JsonParser: Property missing when parsing FetchTimelinePosition: 'timelinePosition'")
                // Jackson's asInt yields 0 for a value it cannot convert, so a non-numeric
                // timelinePosition parses as position 0 instead of failing.
                val timelinePosition = timelinePositionNode.asInt()
                return FetchTimelinePosition(
                    timelinePosition = timelinePosition,
                )
            }
        }
    }

    class FetchTimelinePositions (
        val items: List<ContentPositionTimelinePositionResult>,
    ) : ContentPositionTimelineIncomingResponse (
        type = "IContentPositionTimelineFetchTimelinePositionsResponse",
    ) {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("items")
            generator.writeStartArray()
            // Each result becomes its own object in the array, in list order; an empty list writes
            // [].
            for (value in items) {
                generator.writeStartObject()
                value.serialize(generator)
                generator.writeEndObject()
            }
            generator.writeEndArray()
        }

        companion object {
            fun parse(node: ObjectNode): FetchTimelinePositions {
                val itemsNode = node.get("items")
                        ?: throw IOException("JsonParser: Property missing when parsing FetchTimelinePositions: 'items'")
                // 10 is only the starting capacity; the list grows to hold any number of items.
                val items = ArrayList<ContentPositionTimelinePositionResult>(10)
                // Iteration follows the items array in order, and an empty array yields an empty
                // list. In Jackson, a scalar items value iterates as nothing, which also gives an
                // empty list.
                for (value1 in itemsNode) {
                    if (value1 !is ObjectNode) {
                        throw IOException("JsonParser: Expected an object when parsing ContentPositionTimelinePositionResult. Actual: $value1")
                    }
                    // The 'type' discriminator picks the subclass: "success" goes to Success.parse
                    // and "error" to Error.parse. Any other value aborts the whole parse with
                    // IOException.
                    val type = value1.get("type").asText()
                    val value = when (type) {
                        "success" -> ContentPositionTimelinePositionResult.Success.parse(value1)
                        "error" -> ContentPositionTimelinePositionResult.Error.parse(value1)
                        else -> throw IOException("JsonParser: Unknown subtype value when parsing ContentPositionTimelinePositionResult: '$type'")
                    }
                    items.add(value)
                }
                // The list keeps the array's order, so the i-th item matches the i-th element
                // received.
                return FetchTimelinePositions(
                    items = items,
                )
            }
        }
    }

    class FetchTimelineRange (
        /**
         * A range on the timeline.
         */
        val timelineRange: IntegerRange,
    ) : ContentPositionTimelineIncomingResponse (
        type = "IContentPositionTimelineFetchTimelineRangeResponse",
    ) {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("timelineRange")
            generator.writeStartObject()
            // The range's fields are written inside a nested timelineRange object opened and
            // closed here.
            this.timelineRange.serialize(generator)
            generator.writeEndObject()
        }

        companion object {
            fun parse(node: ObjectNode): FetchTimelineRange {
                val timelineRangeNode = node.get("timelineRange")
                        ?: throw IOException("JsonParser: Property missing when parsing FetchTimelineRange: 'timelineRange'")
                // IntegerRange.parse requires an ObjectNode.
                if (timelineRangeNode !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing IntegerRange. Actual: $timelineRangeNode")
                }
                val timelineRange = IntegerRange.parse(timelineRangeNode)
                return FetchTimelineRange(
                    timelineRange = timelineRange,
                )
            }
        }
    }

    class IntersectsLocator (
        /**
         * True if the locator intersects with the content segment, false if not.
         */
        val result: Boolean,
    ) : ContentPositionTimelineIncomingResponse (
        type = "IContentPositionTimelineIntersectsLocatorResponse",
    ) {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("result")
            generator.writeBoolean(this.result)
        }

        companion object {
            fun parse(node: ObjectNode): IntersectsLocator {
                val resultNode = node.get("result")
                        ?: throw IOException("JsonParser: Property missing when parsing IntersectsLocator: 'result'")
                // asBoolean reads true from a JSON true and false from a JSON false or null; it
                // does not throw for other kinds of value.
                val result = resultNode.asBoolean()
                return IntersectsLocator(
                    result = result,
                )
            }
        }
    }
}
