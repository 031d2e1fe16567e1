/*
 * Defines the requests sent over the native bridge to query a content position timeline, each as a
 * nested subclass of a sealed base that fixes its type string. Each subclass's serialize calls the
 * base first, then writes its own fields. A companion parse rebuilds the subclass from an
 * ObjectNode and throws IOException when a required key is absent. Requests that carry a
 * WebClientLocation choose its subtype from the nested node's "type" text, accepting only
 * "LOCATOR" and "NAVIGATION_ITEM".
 */
package com.telnetro.nativebridge.message.contentpositiontimeline

import com.telnetro.nativebridge.message.NativeBridgeMessage
import com.telnetro.nativebridge.message.common.WebClientLocation
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import serialization.JsonFieldWriter
import java.io.IOException

/**
 * The private constructor lets only the nested classes below extend this base, so the set of
 * request kinds, and the type string each one passes up, is fixed in this file.
 */
sealed class ContentPositionTimelineOutgoingRequest
private constructor(
    type: String,
) : NativeBridgeMessage(type) {
    // Only forwards to the base, and each subclass calls it before writing anything, so the base
    // output always precedes the subclass fields.
    @Throws(IOException::class)
    override fun serialize(generator: JsonGenerator) {
        super.serialize(generator)
    }

    // Both positions are plain ints written as JSON numbers, and parse requires both keys to be
    // present.
    class FetchLocator(val timelineId: Int, val contentPosition: Int) :
        ContentPositionTimelineOutgoingRequest("IContentPositionTimelineFetchLocatorRequest") {
        @Throws(IOException::class)
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("timelineId")
            generator.writeNumber(timelineId)
            generator.writeFieldName("contentPosition")
            generator.writeNumber(contentPosition)
        }

        companion object {
            @Throws(IOException::class)
            fun parse(node: ObjectNode): FetchLocator {
                // Only a missing key yields null here, because Jackson's asInt turns a JSON null
                // or non-numeric text into 0; for example {"timelineId": null} parses as
                // timelineId 0 rather than failing.
                val timelineId = node["timelineId"]?.asInt()
                if (timelineId == null) {
                    throw IOException("JsonParser: Property missing when parsing FetchLocator: 'timelineId'")
                }
                val contentPosition = node["contentPosition"]?.asInt()
                if (contentPosition == null) {
                    throw IOException("JsonParser: Property missing when parsing FetchLocator: 'contentPosition'")
                }
                return FetchLocator(timelineId, contentPosition)
            }
        }
    }

    // endPosition may be null, but serialize still writes the key in every case, so the output
    // always has three position fields.
    class FetchLocatorAsRange(
        val timelineId: Int,
        val startPosition: Int,
        val endPosition: Int?,
    ) : ContentPositionTimelineOutgoingRequest("IContentPositionTimelineFetchLocatorAsRangeRequest") {
        @Throws(IOException::class)
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("timelineId")
            generator.writeNumber(timelineId)
            generator.writeFieldName("startPosition")
            generator.writeNumber(startPosition)
            // The null case writes an explicit null field instead of skipping the key, because
            // parse below rejects a missing endPosition; without the else branch, a request with
            // no end would fail to parse back.
            if (endPosition != null) {
                generator.writeFieldName("endPosition")
                generator.writeNumber(endPosition)
            } else {
                generator.writeNullField("endPosition")
            }
        }

        companion object {
            @Throws(IOException::class)
            fun parse(node: ObjectNode): FetchLocatorAsRange {
                val timelineId = node["timelineId"]?.asInt()
                if (timelineId == null) {
                    throw IOException("JsonParser: Property missing when parsing FetchLocatorAsRange: 'timelineId'")
                }
                val startPosition = node["startPosition"]?.asInt()
                if (startPosition == null) {
                    throw IOException("JsonParser: Property missing when parsing FetchLocatorAsRange: 'startPosition'")
                }
                // Key presence and value are checked separately: a missing key throws, while a
                // JSON null maps to a null endPosition. For example, {"endPosition": null} gives
                // null and {"endPosition": 40} gives 40.
                val endPositionNode = node["endPosition"]
                if (endPositionNode == null) {
                    throw IOException("JsonParser: Property missing when parsing FetchLocatorAsRange: 'endPosition'")
                }
                val endPosition = if (endPositionNode.isNull) null else endPositionNode.asInt()
                return FetchLocatorAsRange(timelineId, startPosition, endPosition)
            }
        }
    }

    // Pairs a timeline id with a single WebClientLocation, and the location's own serialize writes
    // its fields.
    class FetchTimelinePosition(
        val timelineId: Int,
        val location: WebClientLocation,
    ) : ContentPositionTimelineOutgoingRequest("IContentPositionTimelineFetchTimelinePositionRequest") {
        @Throws(IOException::class)
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("timelineId")
            JsonFieldWriter.write(generator, timelineId, "location")
            location.serialize(generator)
            generator.writeEndObject()
        }

        companion object {
            @Throws(IOException::class)
            fun parse(node: ObjectNode): FetchTimelinePosition {
                val timelineId = node["timelineId"]?.asInt()
                if (timelineId == null) {
                    throw IOException("JsonParser: Property missing when parsing FetchTimelinePosition: 'timelineId'")
                }
                val location = node["location"]
                if (location == null) {
                    throw IOException("JsonParser: Property missing when parsing FetchTimelinePosition: 'location'")
                }
                // The nested location must be an object, and its "type" text selects the subtype
                // parser. Any other value, such as "PAGE", throws instead of falling back to a
                // default, and a non-object such as a number or string throws as well.
                val locationValue =
                    if (location is ObjectNode) {
                        val locationType = location["type"].asText()
                        when (locationType) {
                            "LOCATOR" -> WebClientLocation.Locator.parse(location)
                            "NAVIGATION_ITEM" -> WebClientLocation.NavigationItem.parse(location)
                            else ->
                                throw IOException(
                                    "JsonParser: Unknown subtype value when parsing WebClientLocation: '" + locationType + "'",
                                )
                        }
                    } else {
                        throw IOException(
                            "JsonParser: Expected an object when parsing WebClientLocation. Actual: $location",
                        )
                    }
                return FetchTimelinePosition(timelineId, locationValue)
            }
        }
    }

    // Batch form of FetchTimelinePosition: one timeline id with a list of locations, kept in the
    // order given.
    class FetchTimelinePositions(
        val timelineId: Int,
        val locations: List<WebClientLocation>,
    ) : ContentPositionTimelineOutgoingRequest("IContentPositionTimelineFetchTimelinePositionsRequest") {
        @Throws(IOException::class)
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("timelineId")
            generator.writeNumber(timelineId)
            generator.writeFieldName("locations")
            generator.writeStartArray()
            // The loop, not item.serialize, opens and closes each element object, so the output is
            // an array with one object per location in list order; an empty list writes [].
            for (item in locations) {
                generator.writeStartObject()
                item.serialize(generator)
                generator.writeEndObject()
            }
            generator.writeEndArray()
        }

        companion object {
            @Throws(IOException::class)
            fun parse(node: ObjectNode): FetchTimelinePositions {
                val timelineId = node["timelineId"]?.asInt()
                if (timelineId == null) {
                    throw IOException("JsonParser: Property missing when parsing FetchTimelinePositions: 'timelineId'")
                }
                val locations = node["locations"]
                if (locations == null) {
                    throw IOException("JsonParser: Property missing when parsing FetchTimelinePositions: 'locations'")
                }
                // Items are parsed in array order using the same type dispatch as the
                // single-location requests, and the index is unused. An empty array yields an
                // empty list, and the first item that is not an object or has an unknown type
                // aborts the whole parse.
                val locationValues =
                    locations.mapIndexed { _, locationsItem ->
                        if (locationsItem is ObjectNode) {
                            val locationsItemType = locationsItem["type"].asText()
                            when (locationsItemType) {
                                "LOCATOR" -> WebClientLocation.Locator.parse(locationsItem)
                                "NAVIGATION_ITEM" -> WebClientLocation.NavigationItem.parse(locationsItem)
                                else ->
                                    throw IOException(
                                        "JsonParser: Unknown subtype value when parsing WebClientLocation: '" + locationsItemType + "'",
                                    )
                            }
                        } else {
                            throw IOException(
                                "JsonParser: Expected an object when parsing WebClientLocation. Actual: $locationsItem",
                            )
                        }
                    }
                return FetchTimelinePositions(timelineId, locationValues)
            }
        }
    }

    // Same fields and write steps as FetchTimelinePosition; only the type string passed to the
    // base differs.
    class FetchTimelineRange(
        val timelineId: Int,
        val location: WebClientLocation,
    ) : ContentPositionTimelineOutgoingRequest("IContentPositionTimelineFetchTimelineRangeRequest") {
        @Throws(IOException::class)
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("timelineId")
            JsonFieldWriter.write(generator, timelineId, "location")
            location.serialize(generator)
            generator.writeEndObject()
        }

        companion object {
            @Throws(IOException::class)
            fun parse(node: ObjectNode): FetchTimelineRange {
                val timelineId = node["timelineId"]?.asInt()
                if (timelineId == null) {
                    throw IOException("JsonParser: Property missing when parsing FetchTimelineRange: 'timelineId'")
                }
                val location = node["location"]
                if (location == null) {
                    throw IOException("JsonParser: Property missing when parsing FetchTimelineRange: 'location'")
                }
                // Same subtype dispatch as FetchTimelinePosition.parse, so a new WebClientLocation
                // subtype has to be added to each copy of this when.
                val locationValue =
                    if (location is ObjectNode) {
                        val locationType = location["type"].asText()
                        when (locationType) {
                            "LOCATOR" -> WebClientLocation.Locator.parse(location)
                            "NAVIGATION_ITEM" -> WebClientLocation.NavigationItem.parse(location)
                            else ->
                                throw IOException(
                                    "JsonParser: Unknown subtype value when parsing WebClientLocation: '" + locationType + "'",
                                )
                        }
                    } else {
                        throw IOException(
                            "JsonParser: Expected an object when parsing WebClientLocation. Actual: $location",
                        )
                    }
                return FetchTimelineRange(timelineId, locationValue)
            }
        }
    }

    // Another timeline-plus-location request, whose serialize and parse mirror FetchTimelineRange
    // under its own type string.
    class IntersectsLocator(
        val timelineId: Int,
        val location: WebClientLocation,
    ) : ContentPositionTimelineOutgoingRequest("IContentPositionTimelineIntersectsLocatorRequest") {
        @Throws(IOException::class)
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("timelineId")
            JsonFieldWriter.write(generator, timelineId, "location")
            location.serialize(generator)
            generator.writeEndObject()
        }

        companion object {
            @Throws(IOException::class)
            fun parse(node: ObjectNode): IntersectsLocator {
                val timelineId = node["timelineId"]?.asInt()
                if (timelineId == null) {
                    throw IOException("JsonParser: Property missing when parsing IntersectsLocator: 'timelineId'")
                }
                val location = node["location"]
                if (location == null) {
                    throw IOException("JsonParser: Property missing when parsing IntersectsLocator: 'location'")
                }
                val locationValue =
                    if (location is ObjectNode) {
                        val locationType = location["type"].asText()
                        when (locationType) {
                            "LOCATOR" -> WebClientLocation.Locator.parse(location)
                            "NAVIGATION_ITEM" -> WebClientLocation.NavigationItem.parse(location)
                            else ->
                                throw IOException(
                                    "JsonParser: Unknown subtype value when parsing WebClientLocation: '" + locationType + "'",
                                )
                        }
                    } else {
                        throw IOException(
                            "JsonParser: Expected an object when parsing WebClientLocation. Actual: $location",
                        )
                    }
                return IntersectsLocator(timelineId, locationValue)
            }
        }
    }
}
