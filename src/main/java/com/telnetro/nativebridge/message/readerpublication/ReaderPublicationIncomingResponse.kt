/*
 * Declares the replies that come back over the native bridge for reader-publication requests, each
 * as a nested subclass of one sealed type that can write itself to JSON and read itself back.
 * Every subclass passes a fixed message name up to NativeBridgeMessage. Its serialize first calls
 * the base serializer and then writes its own fields in declaration order. A companion parse takes
 * an already-read ObjectNode and rebuilds the same subclass. Parsing looks fields up by name, so
 * field order in the input does not matter. An absent field, or an object-typed field holding
 * something other than an object, stops parsing with an IOException, while scalar fields are
 * coerced leniently by Jackson's asInt, asBoolean, asText and asLong.
 */
package com.telnetro.nativebridge.message.readerpublication

import locator.SimpleLocatorData

import com.telnetro.nativebridge.message.NativeBridgeMessage
import com.telnetro.readingsystem.base.ContentBlockData
import com.telnetro.readingsystem.base.ContentBlockTargetData
import com.telnetro.readingsystem.base.ContentPositionTimelineUnit
import com.telnetro.readingsystem.base.SyncMediaTimelineData
import com.telnetro.readingsystem.base.WebClientFetchNavigationItemReferencesResultData
import com.telnetro.readingsystem.base.WebClientReaderPublicationNavigationData
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ObjectNode

import java.io.IOException

/**
 * Sealed so that every reply type is one of the nested classes below, which lets a Kotlin when
 * over a ReaderPublicationIncomingResponse be exhaustive. The type string is the only thing this
 * level adds; it is forwarded unchanged to NativeBridgeMessage.
 */
sealed class ReaderPublicationIncomingResponse(
    type: String
) : NativeBridgeMessage(type) {
    /**
     * Adds no fields of its own and only delegates upward. Each subclass calls it before writing
     * anything, so whatever NativeBridgeMessage emits always comes ahead of the subclass fields in
     * the same JSON object.
     */
    @Throws(IOException::class)
    override fun serialize(generator: JsonGenerator) {
        super.serialize(generator)
    }

    /**
     * Reply carrying a sync-media timeline for an EPUB. It is structurally identical to
     * CreateTtsSyncMediaTimeline, and only the message name differs. So when parsing, the name
     * must already have been used to pick this class, because parse never looks at it.
     */
    class CreateEpubSyncMediaTimeline(
        val syncMediaTimelineData: SyncMediaTimelineData
    ) : ReaderPublicationIncomingResponse("IReaderPublicationCreateEpubSyncMediaTimelineResponse") {
        @Throws(IOException::class)
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("syncMediaTimelineData")
            // SyncMediaTimelineData.serialize is called between explicit start and end object
            // calls, so it is expected to write only its own fields and not the surrounding
            // braces. Dropping either call would leave the JSON unbalanced.
            generator.writeStartObject()
            syncMediaTimelineData.serialize(generator)
            generator.writeEndObject()
        }

        companion object {
            @Throws(IOException::class)
            fun parse(node: ObjectNode): CreateEpubSyncMediaTimeline {
                // node.get returns Kotlin null only when the key is absent. An explicit JSON null
                // comes back as a NullNode, gets past this elvis, and is then rejected by the
                // object check below.
                val syncMediaTimelineDataNode = node.get("syncMediaTimelineData")
                    ?: throw IOException("JsonParser: Property missing when parsing CreateEpubSyncMediaTimeline: 'syncMediaTimelineData'")
                // Without this check, a string or array under the key would reach
                // SyncMediaTimelineData.parse, which accepts only an ObjectNode. The error message
                // includes the offending node's JSON text to help diagnose bad replies.
                if (syncMediaTimelineDataNode !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing SyncMediaTimelineData. Actual: $syncMediaTimelineDataNode")
                }
                val syncMediaTimelineData = SyncMediaTimelineData.parse(syncMediaTimelineDataNode)
                return CreateEpubSyncMediaTimeline(syncMediaTimelineData)
            }
        }
    }

    /**
     * Reply describing a PDF content-position timeline: its length, the unit that length is
     * measured in, and an opaque serialized string. The string is passed through unchanged in both
     * directions.
     */
    class CreatePdfContentPositionTimeline(
        val timelineLength: Int,
        val unit: ContentPositionTimelineUnit,
        val serializedData: String
    ) : ReaderPublicationIncomingResponse("IReaderPublicationCreatePdfContentPositionTimelineResponse") {
        @Throws(IOException::class)
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            // Fields are written as timelineLength, unit, serializedData. That order is cosmetic,
            // because parse reads each one by key.
            generator.writeFieldName("timelineLength")
            generator.writeNumber(timelineLength)
            generator.writeFieldName("unit")
            // The field name is written here, and the unit writes its value right after it. No
            // object braces are opened around it, unlike the nested data classes elsewhere in this
            // file.
            unit.serialize(generator)
            generator.writeFieldName("serializedData")
            generator.writeString(serializedData)
        }

        companion object {
            @Throws(IOException::class)
            fun parse(node: ObjectNode): CreatePdfContentPositionTimeline {
                val timelineLengthNode = node.get("timelineLength")
                    ?: throw IOException("JsonParser: Property missing when parsing CreatePdfContentPositionTimeline: 'timelineLength'")
                // asInt coerces instead of validating. For example, 120 gives 120, "120" as text
                // gives 120, 1.9 gives 1, and null or "abc" gives 0. So a malformed length
                // silently becomes 0 rather than raising an error.
                val timelineLength = timelineLengthNode.asInt()
                val unitNode = node.get("unit")
                    ?: throw IOException("JsonParser: Property missing when parsing CreatePdfContentPositionTimeline: 'unit'")
                // The raw node is handed over without an object or type check here, so any shape
                // checking is left to ContentPositionTimelineUnit.parse.
                val unit = ContentPositionTimelineUnit.parse(unitNode)
                val serializedDataNode = node.get("serializedData")
                    ?: throw IOException("JsonParser: Property missing when parsing CreatePdfContentPositionTimeline: 'serializedData'")
                // asText returns a text node's value directly. A number is rendered as its text,
                // an explicit null becomes the four-letter string "null", and an object or array
                // yields an empty string.
                val serializedData: String = serializedDataNode.asText()
                return CreatePdfContentPositionTimeline(timelineLength, unit, serializedData)
            }
        }
    }

    /**
     * Same payload and parsing rules as CreateEpubSyncMediaTimeline, but under the text-to-speech
     * message name. A maintainer changing one of the two should usually change both.
     */
    class CreateTtsSyncMediaTimeline(
        val syncMediaTimelineData: SyncMediaTimelineData
    ) : ReaderPublicationIncomingResponse("IReaderPublicationCreateTtsSyncMediaTimelineResponse") {
        @Throws(IOException::class)
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("syncMediaTimelineData")
            generator.writeStartObject()
            syncMediaTimelineData.serialize(generator)
            generator.writeEndObject()
        }

        companion object {
            @Throws(IOException::class)
            fun parse(node: ObjectNode): CreateTtsSyncMediaTimeline {
                val syncMediaTimelineDataNode = node.get("syncMediaTimelineData")
                    ?: throw IOException("JsonParser: Property missing when parsing CreateTtsSyncMediaTimeline: 'syncMediaTimelineData'")
                // An explicit null, an array or a scalar under syncMediaTimelineData all fail here
                // with the same IOException text as in the EPUB variant.
                if (syncMediaTimelineDataNode !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing SyncMediaTimelineData. Actual: $syncMediaTimelineDataNode")
                }
                val syncMediaTimelineData = SyncMediaTimelineData.parse(syncMediaTimelineDataNode)
                return CreateTtsSyncMediaTimeline(syncMediaTimelineData)
            }
        }
    }

    /**
     * Mirrors CreatePdfContentPositionTimeline field for field, and differs only in its message
     * name. Both share ContentPositionTimelineUnit for the unit and keep serializedData as an
     * uninterpreted string.
     */
    class CreateEpubContentPositionTimeline(
        val timelineLength: Int,
        val unit: ContentPositionTimelineUnit,
        val serializedData: String
    ) : ReaderPublicationIncomingResponse("IReaderPublicationCreateEpubContentPositionTimelineResponse") {
        @Throws(IOException::class)
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("timelineLength")
            generator.writeNumber(timelineLength)
            generator.writeFieldName("unit")
            unit.serialize(generator)
            generator.writeFieldName("serializedData")
            generator.writeString(serializedData)
        }

        companion object {
            @Throws(IOException::class)
            fun parse(node: ObjectNode): CreateEpubContentPositionTimeline {
                val timelineLengthNode = node.get("timelineLength")
                    ?: throw IOException("JsonParser: Property missing when parsing CreateEpubContentPositionTimeline: 'timelineLength'")
                // A number beyond Int range is narrowed rather than rejected. For example,
                // 4294967297 wraps to 1, so very long timelines cannot be represented through this
                // field.
                val timelineLength = timelineLengthNode.asInt()
                val unitNode = node.get("unit")
                    ?: throw IOException("JsonParser: Property missing when parsing CreateEpubContentPositionTimeline: 'unit'")
                val unit = ContentPositionTimelineUnit.parse(unitNode)
                val serializedDataNode = node.get("serializedData")
                    ?: throw IOException("JsonParser: Property missing when parsing CreateEpubContentPositionTimeline: 'serializedData'")
                val serializedData: String = serializedDataNode.asText()
                return CreateEpubContentPositionTimeline(timelineLength, unit, serializedData)
            }
        }
    }

    /**
     * Reply to resolving an EPUB href into a locator. The result is a SimpleLocatorData object
     * written under the key result.
     */
    class EpubFetchLocatorFromHref(
        val result: SimpleLocatorData
    ) : ReaderPublicationIncomingResponse("IReaderPublicationEpubFetchLocatorFromHrefResponse") {
        @Throws(IOException::class)
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("result")
            // SimpleLocatorData.serialize writes only inner fields, so the braces are opened and
            // closed here. The same wrapping pattern is repeated by every locator-carrying reply
            // below.
            generator.writeStartObject()
            result.serialize(generator)
            generator.writeEndObject()
        }

        companion object {
            @Throws(IOException::class)
            fun parse(node: ObjectNode): EpubFetchLocatorFromHref {
                val resultNode = node.get("result")
                    ?: throw IOException("JsonParser: Property missing when parsing EpubFetchLocatorFromHref: 'result'")
                // A locator must arrive as a JSON object. A null result, for instance when nothing
                // matched, is treated as malformed input and not as a null locator.
                if (resultNode !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing SimpleLocatorData. Actual: $resultNode")
                }
                val result = SimpleLocatorData.parse(resultNode)
                return EpubFetchLocatorFromHref(result)
            }
        }
    }

    /**
     * Reply whose locator spans a whole document. The payload key is locator, not result, and the
     * parser must use the same key that serialize writes.
     */
    class FetchLocatorForEntireDocument(
        val locator: SimpleLocatorData
    ) : ReaderPublicationIncomingResponse("IReaderPublicationFetchLocatorForEntireDocumentResponse") {
        @Throws(IOException::class)
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("locator")
            generator.writeStartObject()
            locator.serialize(generator)
            generator.writeEndObject()
        }

        companion object {
            @Throws(IOException::class)
            fun parse(node: ObjectNode): FetchLocatorForEntireDocument {
                // The key looked up here must stay identical to the one written in serialize, or a
                // value this class writes could not be read back by it.
                val locatorNode = node.get("locator")
                    ?: throw IOException("JsonParser: Property missing when parsing FetchLocatorForEntireDocument: 'locator'")
                if (locatorNode !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing SimpleLocatorData. Actual: $locatorNode")
                }
                val locator = SimpleLocatorData.parse(locatorNode)
                return FetchLocatorForEntireDocument(locator)
            }
        }
    }

    /**
     * Reply listing navigation item references. The whole result is one
     * WebClientFetchNavigationItemReferencesResultData object, and its inner layout is handled
     * entirely by that type.
     */
    class FetchNavigationItemReferences(
        val result: WebClientFetchNavigationItemReferencesResultData
    ) : ReaderPublicationIncomingResponse("IReaderPublicationFetchNavigationItemReferencesResponse") {
        @Throws(IOException::class)
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("result")
            generator.writeStartObject()
            result.serialize(generator)
            generator.writeEndObject()
        }

        companion object {
            @Throws(IOException::class)
            fun parse(node: ObjectNode): FetchNavigationItemReferences {
                val resultNode = node.get("result")
                    ?: throw IOException("JsonParser: Property missing when parsing FetchNavigationItemReferences: 'result'")
                // Only the outer value is checked to be an object. Validating the fields inside it
                // is left to the data type's own parse.
                if (resultNode !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing WebClientFetchNavigationItemReferencesResultData. Actual: $resultNode")
                }
                val result = WebClientFetchNavigationItemReferencesResultData.parse(resultNode)
                return FetchNavigationItemReferences(result)
            }
        }
    }

    /**
     * Reply combining the publication's navigation with a list of mappings that relate navigation
     * items to timeline positions. It is the only reply here that carries both a nested object and
     * an array.
     */
    class FetchPublicationNavigationWithTimelinePositions(
        val publicationNavigation: WebClientReaderPublicationNavigationData,
        val navItemTimelinePositionMappings: List<ReaderPublicationNavigationItemTimelinePositionMapping>
    ) : ReaderPublicationIncomingResponse("IReaderPublicationFetchPublicationNavigationWithTimelinePositionsResponse") {
        @Throws(IOException::class)
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("publicationNavigation")
            generator.writeStartObject()
            publicationNavigation.serialize(generator)
            generator.writeEndObject()
            generator.writeFieldName("navItemTimelinePositionMappings")
            // Each mapping is written as its own object inside the array, in list order, so an
            // empty list produces an empty array.
            generator.writeStartArray()
            for (item in navItemTimelinePositionMappings) {
                generator.writeStartObject()
                item.serialize(generator)
                generator.writeEndObject()
            }
            generator.writeEndArray()
        }

        companion object {
            @Throws(IOException::class)
            fun parse(node: ObjectNode): FetchPublicationNavigationWithTimelinePositions {
                val publicationNavigationNode = node.get("publicationNavigation")
                    ?: throw IOException("JsonParser: Property missing when parsing FetchPublicationNavigationWithTimelinePositions: 'publicationNavigation'")
                if (publicationNavigationNode !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing WebClientReaderPublicationNavigationData. Actual: $publicationNavigationNode")
                }
                val publicationNavigation =
                    WebClientReaderPublicationNavigationData.parse(publicationNavigationNode)
                val navItemTimelinePositionMappingsNode = node.get("navItemTimelinePositionMappings")
                    ?: throw IOException("JsonParser: Property missing when parsing FetchPublicationNavigationWithTimelinePositions: 'navItemTimelinePositionMappings'")
                // Elements are appended in input order, so the parsed list keeps the sender's
                // ordering of mappings.
                val navItemTimelinePositionMappings = mutableListOf<ReaderPublicationNavigationItemTimelinePositionMapping>()
                // The value is iterated without checking that it is an array. A scalar or null
                // yields no elements and so an empty list, while an object is iterated over its
                // field values.
                for (item in navItemTimelinePositionMappingsNode) {
                    // The first non-object element aborts the whole parse with an IOException. No
                    // partially filled reply is ever returned.
                    if (item !is ObjectNode) {
                        throw IOException("JsonParser: Expected an object when parsing ReaderPublicationNavigationItemTimelinePositionMapping. Actual: $item")
                    }
                    navItemTimelinePositionMappings.add(ReaderPublicationNavigationItemTimelinePositionMapping.parse(item))
                }
                // Arguments are positional in declaration order, navigation first and mappings
                // second, matching the constructor.
                return FetchPublicationNavigationWithTimelinePositions(
                    publicationNavigation,
                    navItemTimelinePositionMappings
                )
            }
        }
    }

    /**
     * Reply giving the locator for a chosen navigation item. Its encoding and validation are the
     * same as FetchLocatorForEntireDocument, under the key locator.
     */
    class FetchLocatorFromNavigationItem(
        val locator: SimpleLocatorData
    ) : ReaderPublicationIncomingResponse("IReaderPublicationFetchLocatorFromNavigationItemResponse") {
        @Throws(IOException::class)
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("locator")
            generator.writeStartObject()
            locator.serialize(generator)
            generator.writeEndObject()
        }

        companion object {
            @Throws(IOException::class)
            fun parse(node: ObjectNode): FetchLocatorFromNavigationItem {
                val locatorNode = node.get("locator")
                    ?: throw IOException("JsonParser: Property missing when parsing FetchLocatorFromNavigationItem: 'locator'")
                if (locatorNode !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing SimpleLocatorData. Actual: $locatorNode")
                }
                val locator = SimpleLocatorData.parse(locatorNode)
                return FetchLocatorFromNavigationItem(locator)
            }
        }
    }

    /**
     * Reply giving the locator for a content block. Its layout and parsing rules are the same as
     * the other locator replies that use the key locator.
     */
    class FetchLocatorFromContentBlock(
        val locator: SimpleLocatorData
    ) : ReaderPublicationIncomingResponse("IReaderPublicationFetchLocatorFromContentBlockResponse") {
        @Throws(IOException::class)
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("locator")
            generator.writeStartObject()
            locator.serialize(generator)
            generator.writeEndObject()
        }

        companion object {
            @Throws(IOException::class)
            fun parse(node: ObjectNode): FetchLocatorFromContentBlock {
                val locatorNode = node.get("locator")
                    ?: throw IOException("JsonParser: Property missing when parsing FetchLocatorFromContentBlock: 'locator'")
                if (locatorNode !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing SimpleLocatorData. Actual: $locatorNode")
                }
                val locator = SimpleLocatorData.parse(locatorNode)
                return FetchLocatorFromContentBlock(locator)
            }
        }
    }

    /**
     * Reply holding content blocks as a list. Any nesting between blocks lives inside
     * ContentBlockData itself, since this class just writes and reads the top-level array in
     * order.
     */
    class FetchContentBlockTree(
        val contentBlocks: List<ContentBlockData>
    ) : ReaderPublicationIncomingResponse("IReaderPublicationFetchContentBlockTreeResponse") {
        @Throws(IOException::class)
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("contentBlocks")
            generator.writeStartArray()
            for (item in contentBlocks) {
                generator.writeStartObject()
                item.serialize(generator)
                generator.writeEndObject()
            }
            generator.writeEndArray()
        }

        companion object {
            @Throws(IOException::class)
            fun parse(node: ObjectNode): FetchContentBlockTree {
                val contentBlocksNode = node.get("contentBlocks")
                    ?: throw IOException("JsonParser: Property missing when parsing FetchContentBlockTree: 'contentBlocks'")
                val contentBlocks = mutableListOf<ContentBlockData>()
                // An empty JSON array gives an empty list and a valid reply. A missing
                // contentBlocks key, by contrast, is an error.
                for (item in contentBlocksNode) {
                    if (item !is ObjectNode) {
                        throw IOException("JsonParser: Expected an object when parsing ContentBlockData. Actual: $item")
                    }
                    contentBlocks.add(ContentBlockData.parse(item))
                }
                return FetchContentBlockTree(contentBlocks)
            }
        }
    }

    /**
     * Boolean reply to a containment query on a location. Its encoding is the same as the other
     * yes/no location replies: a single result field.
     */
    class LocationContains(
        val result: Boolean
    ) : ReaderPublicationIncomingResponse("IReaderPublicationLocationContainsResponse") {
        @Throws(IOException::class)
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("result")
            generator.writeBoolean(result)
        }

        companion object {
            @Throws(IOException::class)
            fun parse(node: ObjectNode): LocationContains {
                val resultNode = node.get("result")
                    ?: throw IOException("JsonParser: Property missing when parsing LocationContains: 'result'")
                // asBoolean is lenient. true gives true, the text "true" gives true, and a nonzero
                // number such as 1 gives true, while null, 0, "yes" and objects all give false. So
                // a malformed result reads as false rather than failing.
                val result = resultNode.asBoolean()
                return LocationContains(result)
            }
        }
    }

    /**
     * Reply whose result is a new locator built as a range, sent as a SimpleLocatorData object
     * under result.
     */
    class LocationCreateRange(
        val result: SimpleLocatorData
    ) : ReaderPublicationIncomingResponse("IReaderPublicationLocationCreateRangeResponse") {
        @Throws(IOException::class)
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("result")
            generator.writeStartObject()
            result.serialize(generator)
            generator.writeEndObject()
        }

        companion object {
            @Throws(IOException::class)
            fun parse(node: ObjectNode): LocationCreateRange {
                val resultNode = node.get("result")
                    ?: throw IOException("JsonParser: Property missing when parsing LocationCreateRange: 'result'")
                if (resultNode !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing SimpleLocatorData. Actual: $resultNode")
                }
                val result = SimpleLocatorData.parse(resultNode)
                return LocationCreateRange(result)
            }
        }
    }

    /**
     * Yes/no reply for an intersection test. It shares the lenient asBoolean parsing described for
     * LocationContains.
     */
    class LocationIntersects(
        val result: Boolean
    ) : ReaderPublicationIncomingResponse("IReaderPublicationLocationIntersectsResponse") {
        @Throws(IOException::class)
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("result")
            generator.writeBoolean(result)
        }

        companion object {
            @Throws(IOException::class)
            fun parse(node: ObjectNode): LocationIntersects {
                val resultNode = node.get("result")
                    ?: throw IOException("JsonParser: Property missing when parsing LocationIntersects: 'result'")
                val result = resultNode.asBoolean()
                return LocationIntersects(result)
            }
        }
    }

    /**
     * Yes/no reply for an is-after comparison. The result is written with writeBoolean and read
     * back with asBoolean.
     */
    class LocationIsAfter(
        val result: Boolean
    ) : ReaderPublicationIncomingResponse("IReaderPublicationLocationIsAfterResponse") {
        @Throws(IOException::class)
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("result")
            generator.writeBoolean(result)
        }

        companion object {
            @Throws(IOException::class)
            fun parse(node: ObjectNode): LocationIsAfter {
                // Only absence raises an error. An explicit null under result is accepted and
                // becomes false.
                val resultNode = node.get("result")
                    ?: throw IOException("JsonParser: Property missing when parsing LocationIsAfter: 'result'")
                val result = resultNode.asBoolean()
                return LocationIsAfter(result)
            }
        }
    }

    /**
     * Yes/no reply for an is-before comparison, with the same shape as LocationIsAfter.
     */
    class LocationIsBefore(
        val result: Boolean
    ) : ReaderPublicationIncomingResponse("IReaderPublicationLocationIsBeforeResponse") {
        @Throws(IOException::class)
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("result")
            generator.writeBoolean(result)
        }

        companion object {
            @Throws(IOException::class)
            fun parse(node: ObjectNode): LocationIsBefore {
                val resultNode = node.get("result")
                    ?: throw IOException("JsonParser: Property missing when parsing LocationIsBefore: 'result'")
                val result = resultNode.asBoolean()
                return LocationIsBefore(result)
            }
        }
    }

    /**
     * Reply carrying a locator collapsed to its end. Its payload and checks are the same as the
     * other result-keyed locator replies.
     */
    class LocationCollapseToEnd(
        val result: SimpleLocatorData
    ) : ReaderPublicationIncomingResponse("IReaderPublicationLocationCollapseToEndResponse") {
        @Throws(IOException::class)
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("result")
            generator.writeStartObject()
            result.serialize(generator)
            generator.writeEndObject()
        }

        companion object {
            @Throws(IOException::class)
            fun parse(node: ObjectNode): LocationCollapseToEnd {
                val resultNode = node.get("result")
                    ?: throw IOException("JsonParser: Property missing when parsing LocationCollapseToEnd: 'result'")
                if (resultNode !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing SimpleLocatorData. Actual: $resultNode")
                }
                val result = SimpleLocatorData.parse(resultNode)
                return LocationCollapseToEnd(result)
            }
        }
    }

    /**
     * Reply carrying a locator collapsed to its start. It is parsed with exactly the same object
     * check as LocationCollapseToEnd.
     */
    class LocationCollapseToStart(
        val result: SimpleLocatorData
    ) : ReaderPublicationIncomingResponse("IReaderPublicationLocationCollapseToStartResponse") {
        @Throws(IOException::class)
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("result")
            generator.writeStartObject()
            result.serialize(generator)
            generator.writeEndObject()
        }

        companion object {
            @Throws(IOException::class)
            fun parse(node: ObjectNode): LocationCollapseToStart {
                val resultNode = node.get("result")
                    ?: throw IOException("JsonParser: Property missing when parsing LocationCollapseToStart: 'result'")
                if (resultNode !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing SimpleLocatorData. Actual: $resultNode")
                }
                val result = SimpleLocatorData.parse(resultNode)
                return LocationCollapseToStart(result)
            }
        }
    }

    /**
     * Yes/no reply for a location equality test, with a single Boolean result field.
     */
    class LocationEquals(
        val result: Boolean
    ) : ReaderPublicationIncomingResponse("IReaderPublicationLocationEqualsResponse") {
        @Throws(IOException::class)
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("result")
            generator.writeBoolean(result)
        }

        companion object {
            @Throws(IOException::class)
            fun parse(node: ObjectNode): LocationEquals {
                val resultNode = node.get("result")
                    ?: throw IOException("JsonParser: Property missing when parsing LocationEquals: 'result'")
                val result = resultNode.asBoolean()
                return LocationEquals(result)
            }
        }
    }

    /**
     * Reply carrying the text content of a location as a plain string under result.
     */
    class LocationTextContent(
        val result: String
    ) : ReaderPublicationIncomingResponse("IReaderPublicationLocationTextContentResponse") {
        @Throws(IOException::class)
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("result")
            generator.writeString(result)
        }

        companion object {
            @Throws(IOException::class)
            fun parse(node: ObjectNode): LocationTextContent {
                val resultNode = node.get("result")
                    ?: throw IOException("JsonParser: Property missing when parsing LocationTextContent: 'result'")
                // A null result is not kept as null. It becomes the string "null", so callers
                // cannot tell it apart from that literal text.
                val result: String = resultNode.asText()
                return LocationTextContent(result)
            }
        }
    }

    /**
     * Reply carrying text after a location. It is encoded and parsed exactly like
     * LocationTextContent.
     */
    class LocationTextContentAfter(
        val result: String
    ) : ReaderPublicationIncomingResponse("IReaderPublicationLocationTextContentAfterResponse") {
        @Throws(IOException::class)
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("result")
            generator.writeString(result)
        }

        companion object {
            @Throws(IOException::class)
            fun parse(node: ObjectNode): LocationTextContentAfter {
                val resultNode = node.get("result")
                    ?: throw IOException("JsonParser: Property missing when parsing LocationTextContentAfter: 'result'")
                val result: String = resultNode.asText()
                return LocationTextContentAfter(result)
            }
        }
    }

    /**
     * Reply carrying text before a location. It uses the same string handling as the other text
     * replies.
     */
    class LocationTextContentBefore(
        val result: String
    ) : ReaderPublicationIncomingResponse("IReaderPublicationLocationTextContentBeforeResponse") {
        @Throws(IOException::class)
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("result")
            generator.writeString(result)
        }

        companion object {
            @Throws(IOException::class)
            fun parse(node: ObjectNode): LocationTextContentBefore {
                val resultNode = node.get("result")
                    ?: throw IOException("JsonParser: Property missing when parsing LocationTextContentBefore: 'result'")
                val result: String = resultNode.asText()
                return LocationTextContentBefore(result)
            }
        }
    }

    /**
     * Reply listing content block targets for a location, each written as a separate object in
     * list order.
     */
    class LocationFetchContentBlockTargets(
        val contentBlockTargets: List<ContentBlockTargetData>
    ) : ReaderPublicationIncomingResponse("IReaderPublicationLocationFetchContentBlockTargetsResponse") {
        @Throws(IOException::class)
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("contentBlockTargets")
            generator.writeStartArray()
            for (item in contentBlockTargets) {
                generator.writeStartObject()
                item.serialize(generator)
                generator.writeEndObject()
            }
            generator.writeEndArray()
        }

        companion object {
            @Throws(IOException::class)
            fun parse(node: ObjectNode): LocationFetchContentBlockTargets {
                val contentBlockTargetsNode = node.get("contentBlockTargets")
                    ?: throw IOException("JsonParser: Property missing when parsing LocationFetchContentBlockTargets: 'contentBlockTargets'")
                val contentBlockTargets = mutableListOf<ContentBlockTargetData>()
                // The array is iterated without checking its type. A non-object element raises an
                // IOException and discards every element collected so far.
                for (item in contentBlockTargetsNode) {
                    if (item !is ObjectNode) {
                        throw IOException("JsonParser: Expected an object when parsing ContentBlockTargetData. Actual: $item")
                    }
                    contentBlockTargets.add(ContentBlockTargetData.parse(item))
                }
                return LocationFetchContentBlockTargets(contentBlockTargets)
            }
        }
    }

    /**
     * Reply listing reader document indexes as plain JSON numbers rather than objects.
     */
    class LocationFetchReaderDocuments(
        val readerDocumentIndexes: List<Int>
    ) : ReaderPublicationIncomingResponse("IReaderPublicationLocationFetchReaderDocumentsResponse") {
        @Throws(IOException::class)
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("readerDocumentIndexes")
            generator.writeStartArray()
            // Each index is written as a bare number, so this array needs no start or end object
            // calls.
            for (item in readerDocumentIndexes) {
                generator.writeNumber(item)
            }
            generator.writeEndArray()
        }

        companion object {
            @Throws(IOException::class)
            fun parse(node: ObjectNode): LocationFetchReaderDocuments {
                val readerDocumentIndexesNode = node.get("readerDocumentIndexes")
                    ?: throw IOException("JsonParser: Property missing when parsing LocationFetchReaderDocuments: 'readerDocumentIndexes'")
                val readerDocumentIndexes = mutableListOf<Int>()
                // Elements are not type-checked, only coerced. For example, [3, "7", null] parses
                // to [3, 7, 0], and an out-of-range number is narrowed to Int.
                for (item in readerDocumentIndexesNode) {
                    readerDocumentIndexes.add(item.asInt())
                }
                return LocationFetchReaderDocuments(readerDocumentIndexes)
            }
        }
    }

    /**
     * Reply holding only the publication navigation. It uses the same key and object check as the
     * navigation part of FetchPublicationNavigationWithTimelinePositions.
     */
    class Navigation(
        val publicationNavigation: WebClientReaderPublicationNavigationData
    ) : ReaderPublicationIncomingResponse("IReaderPublicationNavigationResponse") {
        @Throws(IOException::class)
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("publicationNavigation")
            generator.writeStartObject()
            publicationNavigation.serialize(generator)
            generator.writeEndObject()
        }

        companion object {
            @Throws(IOException::class)
            fun parse(node: ObjectNode): Navigation {
                val publicationNavigationNode = node.get("publicationNavigation")
                    ?: throw IOException("JsonParser: Property missing when parsing Navigation: 'publicationNavigation'")
                if (publicationNavigationNode !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing WebClientReaderPublicationNavigationData. Actual: $publicationNavigationNode")
                }
                val publicationNavigation =
                    WebClientReaderPublicationNavigationData.parse(publicationNavigationNode)
                return Navigation(publicationNavigation)
            }
        }
    }

    /**
     * One chunk of a resource stream. done marks the end, and base64 holds the chunk text or is
     * null. parse never decodes the base64 text; it is kept exactly as received.
     */
    class ResourceStreamNext(
        val done: Boolean,
        val base64: String?
    ) : ReaderPublicationIncomingResponse("IReaderPublicationResourceStreamNextResponse") {
        @Throws(IOException::class)
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("done")
            generator.writeBoolean(done)
            // A null base64 is written as an explicit JSON null, not omitted. That keeps the
            // output readable by parse, which requires the key to be present.
            if (base64 != null) {
                generator.writeFieldName("base64")
                generator.writeString(base64)
            } else {
                generator.writeNullField("base64")
            }
        }

        companion object {
            @Throws(IOException::class)
            fun parse(node: ObjectNode): ResourceStreamNext {
                val doneNode = node.get("done")
                    ?: throw IOException("JsonParser: Property missing when parsing ResourceStreamNext: 'done'")
                val done = doneNode.asBoolean()
                // The key must exist even when there is no data. Absence is an error, while an
                // explicit null is accepted.
                val base64Node = node.get("base64")
                    ?: throw IOException("JsonParser: Property missing when parsing ResourceStreamNext: 'base64'")
                // isNull distinguishes JSON null from text, so null maps to Kotlin null instead of
                // the string "null" that asText would produce.
                val base64 = if (base64Node.isNull) null else base64Node.asText()
                return ResourceStreamNext(done, base64)
            }
        }
    }

    /**
     * The first reply of a resource stream. It carries the stream id, an optional total size, the
     * same done flag and an optional first base64 chunk.
     */
    class ResourceStreamStart(
        val streamId: Int,
        val size: Long?,
        val done: Boolean,
        val base64: String?
    ) : ReaderPublicationIncomingResponse("IReaderPublicationResourceStreamStartResponse") {
        @Throws(IOException::class)
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("streamId")
            generator.writeNumber(streamId)
            // Both nullable fields follow the same rule: write the value if present, otherwise
            // write an explicit null, so parse always finds the key.
            if (size != null) {
                generator.writeFieldName("size")
                generator.writeNumber(size)
            } else {
                generator.writeNullField("size")
            }
            generator.writeFieldName("done")
            generator.writeBoolean(done)
            if (base64 != null) {
                generator.writeFieldName("base64")
                generator.writeString(base64)
            } else {
                generator.writeNullField("base64")
            }
        }

        companion object {
            @Throws(IOException::class)
            fun parse(node: ObjectNode): ResourceStreamStart {
                val streamIdNode = node.get("streamId")
                    ?: throw IOException("JsonParser: Property missing when parsing ResourceStreamStart: 'streamId'")
                // The stream id is coerced with asInt, so a missing value is an error but a null
                // or non-numeric value becomes 0.
                val streamId = streamIdNode.asInt()
                val sizeNode = node.get("size")
                    ?: throw IOException("JsonParser: Property missing when parsing ResourceStreamStart: 'size'")
                // size is read as Long, so large resources are not narrowed to Int. For example,
                // 3000000000 stays 3000000000, while an explicit null keeps the size unknown.
                val size = if (sizeNode.isNull) null else sizeNode.asLong()
                val doneNode = node.get("done")
                    ?: throw IOException("JsonParser: Property missing when parsing ResourceStreamStart: 'done'")
                val done = doneNode.asBoolean()
                val base64Node = node.get("base64")
                    ?: throw IOException("JsonParser: Property missing when parsing ResourceStreamStart: 'base64'")
                val base64 = if (base64Node.isNull) null else base64Node.asText()
                return ResourceStreamStart(streamId, size, done, base64)
            }
        }
    }

    /**
     * Acknowledgement with no payload. Its JSON holds only what the base serializer writes.
     */
    class StorageSetItems : ReaderPublicationIncomingResponse("IReaderPublicationStorageSetItemsResponse") {
        @Throws(IOException::class)
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
        }

        companion object {
            /**
             * The node is ignored and nothing is checked, so this parse cannot fail. Unlike every
             * other parse here, it is not declared to throw IOException.
             */
            fun parse(node: ObjectNode): StorageSetItems {
                return StorageSetItems()
            }
        }
    }
}
