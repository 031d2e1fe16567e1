/*
 * Defines the JSON request messages of the reader publication bridge: each nested subclass passes
 * a fixed type string to NativeBridgeMessage and carries typed fields. Sending goes through
 * serialize, which streams the fields to a Jackson JsonGenerator, and receiving goes through the
 * companion parse, which rebuilds the same subclass from a Jackson ObjectNode tree. Every
 * serialize calls the base serialize first and then writes its own fields in a fixed order. Every
 * parse reads each required property by name, throws IOException when one is absent, and hands
 * nested objects to the nested type's own parse, first picking the subclass from a discriminator
 * field where the nested type has several.
 */
package com.telnetro.nativebridge.message.readerpublication

import syncmedia.SyncMediaTtsTimelineContentTransformationOptions
import syncmedia.SyncMediaTtsContentBlockRendererOptions
import syncmedia.SyncMediaAudioRendererOptions
import app.manifest.ActualValueMessage
import com.telnetro.nativebridge.message.NativeBridgeMessage
import com.telnetro.nativebridge.message.ParseErrorMessages
import com.telnetro.nativebridge.message.common.WebClientLocation
import com.telnetro.readingsystem.base.ContentBlockTargetFetchMode
import com.telnetro.readingsystem.base.FetchNavigationItemReferencesOptions
import com.telnetro.readingsystem.base.ReaderPublicationStorageAreaType
import com.telnetro.readingsystem.formatadapter.epub.EpubContentPositionTimelineOptions
import com.telnetro.readingsystem.formatadapter.pdf.PdfContentPositionTimelineOptions
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * The type string given to each subclass is passed on to NativeBridgeMessage and is the only
 * per-message value the base receives. Being sealed, the hierarchy can only be extended in this
 * module, so a `when` over these subclasses elsewhere can be checked for completeness. No shared
 * mutable state exists here: each instance holds immutable vals, so one instance can be serialized
 * any number of times with the same output.
 */
internal sealed class ReaderPublicationOutgoingRequest(type: String) : NativeBridgeMessage(type) {
    /**
     * Adds nothing to the base behaviour. Each subclass reaches the base through this override, so
     * any field written here would appear before every message's own fields.
     */
    override fun serialize(generator: JsonGenerator) {
        super.serialize(generator)
    }

    /**
     * A request carrying a timeline id, a publication id, a list of reader document indexes and
     * optional EPUB position options. Because options defaults to null, callers may build the
     * message with three arguments; the remaining serialize and parse logic then leaves the
     * options key out entirely.
     */
    class CreateEpubContentPositionTimeline(
        val timelineId: Int,
        val publicationId: Int,
        val readerDocumentIndexes: List<Int>,
        val options: EpubContentPositionTimelineOptions? = null,
    ) : ReaderPublicationOutgoingRequest("IReaderPublicationCreateEpubContentPositionTimelineRequest") {
        override fun serialize(generator: JsonGenerator) {
            // The base serialize must run before the field writes so that whatever it emits comes
            // first inside the enclosing object; the caller is expected to have opened that
            // object, since this method writes only field names and values.
            super.serialize(generator)
            generator.writeFieldName("timelineId")
            generator.writeNumber(timelineId)
            generator.writeFieldName("publicationId")
            generator.writeNumber(publicationId)
            generator.writeFieldName("readerDocumentIndexes")
            // The list is written element by element inside an explicit array, so an empty list
            // still produces the key with an empty array, for example readerDocumentIndexes = []
            // gives "readerDocumentIndexes":[] rather than dropping the key. For [0, 2, 5] the
            // output is [0,2,5] in list order.
            generator.writeStartArray()
            for (v1 in readerDocumentIndexes) {
                generator.writeNumber(v1.toInt())
            }
            generator.writeEndArray()
            // When options is null the key is omitted rather than written as null; the parse below
            // treats an absent key as null, so a null options value survives a round trip. The
            // braces are written here, so the nested serialize contributes only the fields between
            // them.
            if (options !== null) {
                generator.writeFieldName("options")
                generator.writeStartObject()
                options.serialize(generator)
                generator.writeEndObject()
            }
        }

        companion object {
            /**
             * Reads the four properties in the same order serialize writes them and passes them
             * positionally to the constructor. Any missing required key stops parsing with an
             * IOException whose message names both this class and the key, so the first absent key
             * is the one reported.
             */
            fun parse(node: ObjectNode): CreateEpubContentPositionTimeline {
                // The elvis throw covers only a key that is absent, since ObjectNode.get returns
                // Kotlin null in that case alone. A key present with JSON null yields a NullNode,
                // and asInt then returns 0; asInt also accepts numeric text such as "7" and
                // truncates a fraction such as 2.7 to 2, with no range check.
                val timelineId = node.get("timelineId") ?: throw IOException("JsonParser: Property missing when parsing CreateEpubContentPositionTimeline: 'timelineId'")
                val v0 = timelineId.asInt()
                val publicationId = node.get("publicationId") ?: throw IOException("JsonParser: Property missing when parsing CreateEpubContentPositionTimeline: 'publicationId'")
                val v1 = publicationId.asInt()
                val readerDocumentIndexes = node.get("readerDocumentIndexes") ?: throw IOException("JsonParser: Property missing when parsing CreateEpubContentPositionTimeline: 'readerDocumentIndexes'")
                // Iterating a Jackson node walks array elements; if readerDocumentIndexes is not
                // an array the loop does not fail here. An object yields its values and a scalar
                // yields nothing, so {"readerDocumentIndexes": 4} parses as an empty list. Each
                // element goes through asInt, so ["1", 2] becomes [1, 2].
                val v2 = ArrayList<Int>()
                for (v3 in readerDocumentIndexes) {
                    val v4 = (v3.asInt())
                    v2.add(v4)
                }
                // No elvis here, because the key is optional: absence gives null. A present key
                // must hold an object, so "options": null is rejected with the expected-object
                // IOException rather than being read as no options.
                val options = node.get("options")
                val optionsTyped: EpubContentPositionTimelineOptions? =
                    if (options === null) {
                        null
                    } else {
                        if (options !is ObjectNode) {
                            throw IOException(ActualValueMessage.build("JsonParser: Expected an object when parsing EpubContentPositionTimelineOptions. Actual: ", options))
                        }

                        // The variant is chosen from the "unit" field inside the options object
                        // itself, and the whole options node is then handed to that variant's
                        // parse. For example {"unit":"WORDS", ...} goes to Words.parse; any text
                        // outside the four listed values, such as "LINES", raises IOException
                        // quoting the value between single quotes.
                        val subtype = options.get("unit").asText()
                        when (subtype) {
                            "CHARACTERS" -> EpubContentPositionTimelineOptions.Characters.parse(options)
                            "WORDS" -> EpubContentPositionTimelineOptions.Words.parse(options)
                            "PAGES" -> EpubContentPositionTimelineOptions.Pages.parse(options)
                            "DOCUMENTS" -> EpubContentPositionTimelineOptions.Documents.parse(options)
                            else -> throw IOException(ParseErrorMessages.build("JsonParser: Unknown subtype value when parsing EpubContentPositionTimelineOptions: '", subtype, '\''))
                        }
                    }
                // Constructor arguments are positional, so v0..v2 and optionsTyped must stay in
                // declaration order; swapping the two Int ids would compile and silently exchange
                // timelineId and publicationId.
                return CreateEpubContentPositionTimeline(v0, v1, v2, optionsTyped)
            }
        }
    }

    /**
     * Same layout as the EPUB position timeline request, but the nullable audio renderer options
     * have no default and are always present on the wire, either as an object or as an explicit
     * JSON null.
     */
    class CreateEpubSyncMediaTimeline(
        val syncMediaTimelineId: Int,
        val publicationId: Int,
        val readerDocumentIndexes: List<Int>,
        val defaultAudioRendererOptions: SyncMediaAudioRendererOptions?,
    ) : ReaderPublicationOutgoingRequest("IReaderPublicationCreateEpubSyncMediaTimelineRequest") {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("syncMediaTimelineId")
            generator.writeNumber(syncMediaTimelineId)
            generator.writeFieldName("publicationId")
            generator.writeNumber(publicationId)
            generator.writeFieldName("readerDocumentIndexes")
            generator.writeStartArray()
            for (v1 in readerDocumentIndexes) {
                generator.writeNumber(v1.toInt())
            }
            generator.writeEndArray()
            // Unlike the options field of the position timeline requests, a null value here is
            // written as "defaultAudioRendererOptions": null instead of leaving the key out, which
            // matches the parse below, where a missing key is an error.
            if (defaultAudioRendererOptions !== null) {
                generator.writeFieldName("defaultAudioRendererOptions")
                generator.writeStartObject()
                defaultAudioRendererOptions.serialize(generator)
                generator.writeEndObject()
            } else {
                generator.writeNullField("defaultAudioRendererOptions")
            }
        }

        companion object {
            fun parse(node: ObjectNode): CreateEpubSyncMediaTimeline {
                val syncMediaTimelineId = node.get("syncMediaTimelineId") ?: throw IOException("JsonParser: Property missing when parsing CreateEpubSyncMediaTimeline: 'syncMediaTimelineId'")
                val v0 = syncMediaTimelineId.asInt()
                val publicationId = node.get("publicationId") ?: throw IOException("JsonParser: Property missing when parsing CreateEpubSyncMediaTimeline: 'publicationId'")
                val v1 = publicationId.asInt()
                val readerDocumentIndexes = node.get("readerDocumentIndexes") ?: throw IOException("JsonParser: Property missing when parsing CreateEpubSyncMediaTimeline: 'readerDocumentIndexes'")
                val v2 = ArrayList<Int>()
                for (v3 in readerDocumentIndexes) {
                    val v4 = (v3.asInt())
                    v2.add(v4)
                }
                // The key is required, but a JSON null value is accepted through isNull and
                // becomes Kotlin null; any other non-object value, such as a number or string,
                // fails the ObjectNode check below.
                val defaultAudioRendererOptions = node.get("defaultAudioRendererOptions") ?: throw IOException("JsonParser: Property missing when parsing CreateEpubSyncMediaTimeline: 'defaultAudioRendererOptions'")
                val defaultAudioRendererOptionsTyped: SyncMediaAudioRendererOptions? =
                    if (defaultAudioRendererOptions.isNull) {
                        null
                    } else {
                        if (defaultAudioRendererOptions !is ObjectNode) {
                            throw IOException(ActualValueMessage.build("JsonParser: Expected an object when parsing SyncMediaAudioRendererOptions. Actual: ", defaultAudioRendererOptions))
                        }

                        SyncMediaAudioRendererOptions.parse(defaultAudioRendererOptions)
                    }
                return CreateEpubSyncMediaTimeline(v0, v1, v2, defaultAudioRendererOptionsTyped)
            }
        }
    }

    /**
     * Mirrors the EPUB content position timeline request, including the omitted-when-null options
     * key, but uses PDF-specific options whose variant set is smaller.
     */
    class CreatePdfContentPositionTimeline(
        val timelineId: Int,
        val publicationId: Int,
        val readerDocumentIndexes: List<Int>,
        val options: PdfContentPositionTimelineOptions? = null,
    ) : ReaderPublicationOutgoingRequest("IReaderPublicationCreatePdfContentPositionTimelineRequest") {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("timelineId")
            generator.writeNumber(timelineId)
            generator.writeFieldName("publicationId")
            generator.writeNumber(publicationId)
            generator.writeFieldName("readerDocumentIndexes")
            generator.writeStartArray()
            for (v1 in readerDocumentIndexes) {
                generator.writeNumber(v1.toInt())
            }
            generator.writeEndArray()
            if (options !== null) {
                generator.writeFieldName("options")
                generator.writeStartObject()
                options.serialize(generator)
                generator.writeEndObject()
            }
        }

        companion object {
            fun parse(node: ObjectNode): CreatePdfContentPositionTimeline {
                val timelineId = node.get("timelineId") ?: throw IOException("JsonParser: Property missing when parsing CreatePdfContentPositionTimeline: 'timelineId'")
                val v0 = timelineId.asInt()
                val publicationId = node.get("publicationId") ?: throw IOException("JsonParser: Property missing when parsing CreatePdfContentPositionTimeline: 'publicationId'")
                val v1 = publicationId.asInt()
                val readerDocumentIndexes = node.get("readerDocumentIndexes") ?: throw IOException("JsonParser: Property missing when parsing CreatePdfContentPositionTimeline: 'readerDocumentIndexes'")
                val v2 = ArrayList<Int>()
                for (v3 in readerDocumentIndexes) {
                    val v4 = (v3.asInt())
                    v2.add(v4)
                }
                val options = node.get("options")
                val optionsTyped: PdfContentPositionTimelineOptions? =
                    if (options === null) {
                        null
                    } else {
                        if (options !is ObjectNode) {
                            throw IOException(ActualValueMessage.build("JsonParser: Expected an object when parsing PdfContentPositionTimelineOptions. Actual: ", options))
                        }

                        // Only the "PAGES" and "DOCUMENTS" units are accepted for PDF;
                        // "CHARACTERS" or "WORDS", which the EPUB parse accepts, reach the else
                        // branch and raise IOException here.
                        val subtype = options.get("unit").asText()
                        when (subtype) {
                            "PAGES" -> PdfContentPositionTimelineOptions.Pages.parse(options)
                            "DOCUMENTS" -> PdfContentPositionTimelineOptions.Documents.parse(options)
                            else -> throw IOException(ParseErrorMessages.build("JsonParser: Unknown subtype value when parsing PdfContentPositionTimelineOptions: '", subtype, '\''))
                        }
                    }
                // Arguments are passed in declaration order; keep them aligned with the
                // constructor when fields are added.
                return CreatePdfContentPositionTimeline(v0, v1, v2, optionsTyped)
            }
        }
    }

    /**
     * The richest request in the hierarchy: besides the ids and document indexes it carries a
     * synthesizer id, a nullable annotation layer id and two mandatory nested option objects.
     * Every one of the seven keys is always written and always required on parse, including
     * annotationLayerId, which may only be null in value.
     */
    class CreateTtsSyncMediaTimeline(
        val syncMediaTimelineId: Int,
        val publicationId: Int,
        val readerDocumentIndexes: List<Int>,
        val ttsSynthesizerId: Int,
        val annotationLayerId: Int?,
        val ttsRendererOptions: SyncMediaTtsContentBlockRendererOptions,
        val contentTransformationOptions: SyncMediaTtsTimelineContentTransformationOptions,
    ) : ReaderPublicationOutgoingRequest("IReaderPublicationCreateTtsSyncMediaTimelineRequest") {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("syncMediaTimelineId")
            generator.writeNumber(syncMediaTimelineId)
            generator.writeFieldName("publicationId")
            generator.writeNumber(publicationId)
            generator.writeFieldName("readerDocumentIndexes")
            generator.writeStartArray()
            for (v1 in readerDocumentIndexes) {
                generator.writeNumber(v1.toInt())
            }
            generator.writeEndArray()
            generator.writeFieldName("ttsSynthesizerId")
            generator.writeNumber(ttsSynthesizerId)
            // A null annotation layer is written as an explicit JSON null so that the required-key
            // check in parse is met; omitting the key would make this message fail to parse.
            if (annotationLayerId !== null) {
                generator.writeFieldName("annotationLayerId")
                generator.writeNumber(annotationLayerId.toInt())
            } else {
                generator.writeNullField("annotationLayerId")
            }
            // Both option objects are non-null, so their braces are always written here and each
            // nested serialize writes only the inner fields.
            generator.writeFieldName("ttsRendererOptions")
            generator.writeStartObject()
            ttsRendererOptions.serialize(generator)
            generator.writeEndObject()
            generator.writeFieldName("contentTransformationOptions")
            generator.writeStartObject()
            contentTransformationOptions.serialize(generator)
            generator.writeEndObject()
        }

        companion object {
            fun parse(node: ObjectNode): CreateTtsSyncMediaTimeline {
                val syncMediaTimelineId = node.get("syncMediaTimelineId") ?: throw IOException("JsonParser: Property missing when parsing CreateTtsSyncMediaTimeline: 'syncMediaTimelineId'")
                val v0 = syncMediaTimelineId.asInt()
                val publicationId = node.get("publicationId") ?: throw IOException("JsonParser: Property missing when parsing CreateTtsSyncMediaTimeline: 'publicationId'")
                val v1 = publicationId.asInt()
                val readerDocumentIndexes = node.get("readerDocumentIndexes") ?: throw IOException("JsonParser: Property missing when parsing CreateTtsSyncMediaTimeline: 'readerDocumentIndexes'")
                val v2 = ArrayList<Int>()
                for (v3 in readerDocumentIndexes) {
                    val v4 = (v3.asInt())
                    v2.add(v4)
                }
                val ttsSynthesizerId = node.get("ttsSynthesizerId") ?: throw IOException("JsonParser: Property missing when parsing CreateTtsSyncMediaTimeline: 'ttsSynthesizerId'")
                val v5 = ttsSynthesizerId.asInt()
                // Presence is mandatory, while a JSON null value maps to Kotlin null; for example
                // "annotationLayerId": null gives v6 = null and "annotationLayerId": 3 gives 3.
                val annotationLayerId = node.get("annotationLayerId") ?: throw IOException("JsonParser: Property missing when parsing CreateTtsSyncMediaTimeline: 'annotationLayerId'")
                val v6 = if (annotationLayerId.isNull) null else annotationLayerId.asInt()
                val ttsRendererOptions = node.get("ttsRendererOptions") ?: throw IOException("JsonParser: Property missing when parsing CreateTtsSyncMediaTimeline: 'ttsRendererOptions'")
                // This check runs before SyncMediaTtsContentBlockRendererOptions.parse, so that parse always receives an
                // ObjectNode. The message uses the name SyncMediaTtsContentBlockRendererOptions,
                // which is the name that appears in logs.
                if (ttsRendererOptions !is ObjectNode) {
                    throw IOException(ActualValueMessage.build("JsonParser: Expected an object when parsing SyncMediaTtsContentBlockRendererOptions. Actual: ", ttsRendererOptions))
                }

                // Receives the node only after the object check above has narrowed it to
                // ObjectNode.
                val v7 = SyncMediaTtsContentBlockRendererOptions.parse(ttsRendererOptions)
                // Required like every other key of this request; the object check that follows
                // repeats the renderer-options pattern with its own type name in the error
                // message.
                val contentTransformationOptions = node.get("contentTransformationOptions") ?: throw IOException("JsonParser: Property missing when parsing CreateTtsSyncMediaTimeline: 'contentTransformationOptions'")
                if (contentTransformationOptions !is ObjectNode) {
                    throw IOException(ActualValueMessage.build("JsonParser: Expected an object when parsing SyncMediaTtsTimelineContentTransformationOptions. Actual: ", contentTransformationOptions))
                }

                val v8 = SyncMediaTtsTimelineContentTransformationOptions.parse(contentTransformationOptions)
                // Seven positional arguments in declaration order; v5 is the synthesizer id and v6
                // the nullable annotation layer id, so those two must not be swapped.
                return CreateTtsSyncMediaTimeline(v0, v1, v2, v5, v6, v7, v8)
            }
        }
    }

    /**
     * Carries a publication id, an href string and an optional base URL; the base URL key is
     * always sent, holding null when there is none.
     */
    class EpubFetchLocatorFromHref(
        val publicationId: Int,
        val href: String,
        val baseUrl: String?,
    ) : ReaderPublicationOutgoingRequest("IReaderPublicationEpubFetchLocatorFromHrefRequest") {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("publicationId")
            generator.writeNumber(publicationId)
            generator.writeFieldName("href")
            // writeString applies JSON string escaping, so quotes or backslashes inside href are
            // emitted escaped and come back intact through asText in parse.
            generator.writeString(href)
            if (baseUrl !== null) {
                generator.writeFieldName("baseUrl")
                generator.writeString(baseUrl)
            } else {
                generator.writeNullField("baseUrl")
            }
        }

        companion object {
            fun parse(node: ObjectNode): EpubFetchLocatorFromHref {
                val publicationId = node.get("publicationId") ?: throw IOException("JsonParser: Property missing when parsing EpubFetchLocatorFromHref: 'publicationId'")
                val v0 = publicationId.asInt()
                val href = node.get("href") ?: throw IOException("JsonParser: Property missing when parsing EpubFetchLocatorFromHref: 'href'")
                // asText does not require a JSON string: a numeric href such as 5 is read back as
                // "5", and a nested object would produce an empty string rather than an error.
                val v1 = href.asText()
                val baseUrl = node.get("baseUrl") ?: throw IOException("JsonParser: Property missing when parsing EpubFetchLocatorFromHref: 'baseUrl'")
                // The key is required, but a JSON null maps to Kotlin null instead of the text
                // produced by asText on a null node, keeping null and a real string distinct.
                val v2 = if (baseUrl.isNull) null else baseUrl.asText()
                return EpubFetchLocatorFromHref(v0, v1, v2)
            }
        }
    }

    /**
     * Identifies one reader document within a publication by its index. Both fields are plain Ints
     * written as numbers, and parse requires both keys.
     */
    class FetchContentBlockTree(
        val publicationId: Int,
        val readerDocumentIndex: Int,
    ) : ReaderPublicationOutgoingRequest("IReaderPublicationFetchContentBlockTreeRequest") {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("publicationId")
            generator.writeNumber(publicationId)
            generator.writeFieldName("readerDocumentIndex")
            generator.writeNumber(readerDocumentIndex.toInt())
        }

        companion object {
            /**
             * Reads the two required ints in declaration order; non-numeric values are not
             * rejected, since asInt falls back to 0.
             */
            fun parse(node: ObjectNode): FetchContentBlockTree {
                val publicationId = node.get("publicationId") ?: throw IOException("JsonParser: Property missing when parsing FetchContentBlockTree: 'publicationId'")
                val v0 = publicationId.asInt()
                val readerDocumentIndex = node.get("readerDocumentIndex") ?: throw IOException("JsonParser: Property missing when parsing FetchContentBlockTree: 'readerDocumentIndex'")
                val v1 = readerDocumentIndex.asInt()
                return FetchContentBlockTree(v0, v1)
            }
        }
    }

    /**
     * Same two-field shape and wire layout as the content block tree request; only the type string
     * differs, so the two can only be told apart by that string.
     */
    class FetchLocatorForEntireDocument(
        val publicationId: Int,
        val readerDocumentIndex: Int,
    ) : ReaderPublicationOutgoingRequest("IReaderPublicationFetchLocatorForEntireDocumentRequest") {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("publicationId")
            generator.writeNumber(publicationId)
            generator.writeFieldName("readerDocumentIndex")
            generator.writeNumber(readerDocumentIndex.toInt())
        }

        companion object {
            fun parse(node: ObjectNode): FetchLocatorForEntireDocument {
                val publicationId = node.get("publicationId") ?: throw IOException("JsonParser: Property missing when parsing FetchLocatorForEntireDocument: 'publicationId'")
                val v0 = publicationId.asInt()
                val readerDocumentIndex = node.get("readerDocumentIndex") ?: throw IOException("JsonParser: Property missing when parsing FetchLocatorForEntireDocument: 'readerDocumentIndex'")
                val v1 = readerDocumentIndex.asInt()
                return FetchLocatorForEntireDocument(v0, v1)
            }
        }
    }

    /**
     * Five required Ints written in declaration order. For example publicationId 1,
     * readerDocumentIndex 0, contentBlockId 12, charOffset 10 and charLength 4 serialize as five
     * numeric fields with those values and parse back to an equal set of fields.
     */
    class FetchLocatorFromContentBlock(
        val publicationId: Int,
        val readerDocumentIndex: Int,
        val contentBlockId: Int,
        val charOffset: Int,
        val charLength: Int,
    ) : ReaderPublicationOutgoingRequest("IReaderPublicationFetchLocatorFromContentBlockRequest") {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("publicationId")
            generator.writeNumber(publicationId)
            generator.writeFieldName("readerDocumentIndex")
            generator.writeNumber(readerDocumentIndex.toInt())
            generator.writeFieldName("contentBlockId")
            generator.writeNumber(contentBlockId.toInt())
            generator.writeFieldName("charOffset")
            generator.writeNumber(charOffset)
            generator.writeFieldName("charLength")
            generator.writeNumber(charLength)
        }

        companion object {
            /**
             * Each key is looked up independently, so the order of keys in the incoming JSON does
             * not matter; only the order of the checks decides which missing key is reported
             * first.
             */
            fun parse(node: ObjectNode): FetchLocatorFromContentBlock {
                val publicationId = node.get("publicationId") ?: throw IOException("JsonParser: Property missing when parsing FetchLocatorFromContentBlock: 'publicationId'")
                val v0 = publicationId.asInt()
                val readerDocumentIndex = node.get("readerDocumentIndex") ?: throw IOException("JsonParser: Property missing when parsing FetchLocatorFromContentBlock: 'readerDocumentIndex'")
                val v1 = readerDocumentIndex.asInt()
                val contentBlockId = node.get("contentBlockId") ?: throw IOException("JsonParser: Property missing when parsing FetchLocatorFromContentBlock: 'contentBlockId'")
                val v2 = contentBlockId.asInt()
                val charOffset = node.get("charOffset") ?: throw IOException("JsonParser: Property missing when parsing FetchLocatorFromContentBlock: 'charOffset'")
                val v3 = charOffset.asInt()
                val charLength = node.get("charLength") ?: throw IOException("JsonParser: Property missing when parsing FetchLocatorFromContentBlock: 'charLength'")
                val v4 = charLength.asInt()
                return FetchLocatorFromContentBlock(v0, v1, v2, v3, v4)
            }
        }
    }

    /**
     * Addresses a location through a navigation item id instead of a document index or content
     * block; both ids are required.
     */
    class FetchLocatorFromNavigationItem(
        val publicationId: Int,
        val navigationItemId: Int,
    ) : ReaderPublicationOutgoingRequest("IReaderPublicationFetchLocatorFromNavigationItemRequest") {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("publicationId")
            generator.writeNumber(publicationId)
            generator.writeFieldName("navigationItemId")
            generator.writeNumber(navigationItemId)
        }

        companion object {
            fun parse(node: ObjectNode): FetchLocatorFromNavigationItem {
                val publicationId = node.get("publicationId") ?: throw IOException("JsonParser: Property missing when parsing FetchLocatorFromNavigationItem: 'publicationId'")
                val v0 = publicationId.asInt()
                val navigationItemId = node.get("navigationItemId") ?: throw IOException("JsonParser: Property missing when parsing FetchLocatorFromNavigationItem: 'navigationItemId'")
                val v1 = navigationItemId.asInt()
                return FetchLocatorFromNavigationItem(v0, v1)
            }
        }
    }

    /**
     * Combines a publication id, a location and a mandatory options object. The location is
     * polymorphic and is parsed through its "type" discriminator, while the options object has a
     * single parse with no variant dispatch.
     */
    class FetchNavigationItemReferences(
        val publicationId: Int,
        val location: WebClientLocation,
        val options: FetchNavigationItemReferencesOptions,
    ) : ReaderPublicationOutgoingRequest("IReaderPublicationFetchNavigationItemReferencesRequest") {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("publicationId")
            generator.writeNumber(publicationId)
            generator.writeFieldName("location")
            // The enclosing braces are written here for both nested values, so WebClientLocation
            // and the options type serialize only their inner fields; the location's own serialize
            // is expected to include the discriminator that parse reads back.
            generator.writeStartObject()
            location.serialize(generator)
            generator.writeEndObject()
            generator.writeFieldName("options")
            generator.writeStartObject()
            options.serialize(generator)
            generator.writeEndObject()
        }

        companion object {
            fun parse(node: ObjectNode): FetchNavigationItemReferences {
                val publicationId = node.get("publicationId") ?: throw IOException("JsonParser: Property missing when parsing FetchNavigationItemReferences: 'publicationId'")
                val v0 = publicationId.asInt()
                val location = node.get("location") ?: throw IOException("JsonParser: Property missing when parsing FetchNavigationItemReferences: 'location'")
                if (location !is ObjectNode) {
                    throw IOException(ActualValueMessage.build("JsonParser: Expected an object when parsing WebClientLocation. Actual: ", location))
                }

                // The subclass is chosen by the "type" field inside the location object: "LOCATOR"
                // goes to Locator.parse and "NAVIGATION_ITEM" to NavigationItem.parse. Any other
                // text, for example "RANGE", raises IOException quoting the value.
                val subtype = location.get("type").asText()
                val v1 = when (subtype) {
                    "LOCATOR" -> WebClientLocation.Locator.parse(location)
                    "NAVIGATION_ITEM" -> WebClientLocation.NavigationItem.parse(location)
                    else -> throw IOException(ParseErrorMessages.build("JsonParser: Unknown subtype value when parsing WebClientLocation: '", subtype, '\''))
                }

                val options = node.get("options") ?: throw IOException("JsonParser: Property missing when parsing FetchNavigationItemReferences: 'options'")
                if (options !is ObjectNode) {
                    throw IOException(ActualValueMessage.build("JsonParser: Expected an object when parsing FetchNavigationItemReferencesOptions. Actual: ", options))
                }

                // Reached only after the location has parsed successfully, so a bad location is
                // reported before any problem in options.
                val v2 = FetchNavigationItemReferencesOptions.parse(options)
                return FetchNavigationItemReferences(v0, v1, v2)
            }
        }
    }

    /**
     * Note that timelineId precedes publicationId both in the constructor and on the wire, the
     * reverse of the many requests that lead with publicationId; positional construction must
     * follow this order.
     */
    class FetchPublicationNavigationWithTimelinePositions(
        val timelineId: Int,
        val publicationId: Int,
    ) : ReaderPublicationOutgoingRequest("IReaderPublicationFetchPublicationNavigationWithTimelinePositionsRequest") {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("timelineId")
            generator.writeNumber(timelineId)
            generator.writeFieldName("publicationId")
            generator.writeNumber(publicationId)
        }

        companion object {
            fun parse(node: ObjectNode): FetchPublicationNavigationWithTimelinePositions {
                val timelineId = node.get("timelineId") ?: throw IOException("JsonParser: Property missing when parsing FetchPublicationNavigationWithTimelinePositions: 'timelineId'")
                val v0 = timelineId.asInt()
                val publicationId = node.get("publicationId") ?: throw IOException("JsonParser: Property missing when parsing FetchPublicationNavigationWithTimelinePositions: 'publicationId'")
                val v1 = publicationId.asInt()
                return FetchPublicationNavigationWithTimelinePositions(v0, v1)
            }
        }
    }

    /**
     * Carries one location to be reduced to its end; the location goes through the same object
     * check and "type" dispatch used by every other location-bearing request here.
     */
    class LocationCollapseToEnd(
        val publicationId: Int,
        val location: WebClientLocation,
    ) : ReaderPublicationOutgoingRequest("IReaderPublicationLocationCollapseToEndRequest") {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("publicationId")
            generator.writeNumber(publicationId)
            generator.writeFieldName("location")
            generator.writeStartObject()
            location.serialize(generator)
            generator.writeEndObject()
        }

        companion object {
            fun parse(node: ObjectNode): LocationCollapseToEnd {
                val publicationId = node.get("publicationId") ?: throw IOException("JsonParser: Property missing when parsing LocationCollapseToEnd: 'publicationId'")
                val v0 = publicationId.asInt()
                val location = node.get("location") ?: throw IOException("JsonParser: Property missing when parsing LocationCollapseToEnd: 'location'")
                if (location !is ObjectNode) {
                    throw IOException(ActualValueMessage.build("JsonParser: Expected an object when parsing WebClientLocation. Actual: ", location))
                }

                val subtype = location.get("type").asText()
                val v1 = when (subtype) {
                    "LOCATOR" -> WebClientLocation.Locator.parse(location)
                    "NAVIGATION_ITEM" -> WebClientLocation.NavigationItem.parse(location)
                    else -> throw IOException(ParseErrorMessages.build("JsonParser: Unknown subtype value when parsing WebClientLocation: '", subtype, '\''))
                }

                return LocationCollapseToEnd(v0, v1)
            }
        }
    }

    /**
     * Identical in structure to LocationCollapseToEnd; only the type string distinguishes the two
     * on the wire.
     */
    class LocationCollapseToStart(
        val publicationId: Int,
        val location: WebClientLocation,
    ) : ReaderPublicationOutgoingRequest("IReaderPublicationLocationCollapseToStartRequest") {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("publicationId")
            generator.writeNumber(publicationId)
            generator.writeFieldName("location")
            generator.writeStartObject()
            location.serialize(generator)
            generator.writeEndObject()
        }

        companion object {
            fun parse(node: ObjectNode): LocationCollapseToStart {
                val publicationId = node.get("publicationId") ?: throw IOException("JsonParser: Property missing when parsing LocationCollapseToStart: 'publicationId'")
                val v0 = publicationId.asInt()
                val location = node.get("location") ?: throw IOException("JsonParser: Property missing when parsing LocationCollapseToStart: 'location'")
                if (location !is ObjectNode) {
                    throw IOException(ActualValueMessage.build("JsonParser: Expected an object when parsing WebClientLocation. Actual: ", location))
                }

                val subtype = location.get("type").asText()
                val v1 = when (subtype) {
                    "LOCATOR" -> WebClientLocation.Locator.parse(location)
                    "NAVIGATION_ITEM" -> WebClientLocation.NavigationItem.parse(location)
                    else -> throw IOException(ParseErrorMessages.build("JsonParser: Unknown subtype value when parsing WebClientLocation: '", subtype, '\''))
                }

                return LocationCollapseToStart(v0, v1)
            }
        }
    }

    /**
     * Takes two locations, each checked and dispatched on its own "type" field, so the two may be
     * of different kinds, for example a LOCATOR and a NAVIGATION_ITEM. Which one is location and
     * which is otherLocation is preserved as written.
     */
    class LocationContains(
        val publicationId: Int,
        val location: WebClientLocation,
        val otherLocation: WebClientLocation,
    ) : ReaderPublicationOutgoingRequest("IReaderPublicationLocationContainsRequest") {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("publicationId")
            generator.writeNumber(publicationId)
            generator.writeFieldName("location")
            generator.writeStartObject()
            location.serialize(generator)
            generator.writeEndObject()
            generator.writeFieldName("otherLocation")
            generator.writeStartObject()
            otherLocation.serialize(generator)
            generator.writeEndObject()
        }

        companion object {
            fun parse(node: ObjectNode): LocationContains {
                val publicationId = node.get("publicationId") ?: throw IOException("JsonParser: Property missing when parsing LocationContains: 'publicationId'")
                val v0 = publicationId.asInt()
                val location = node.get("location") ?: throw IOException("JsonParser: Property missing when parsing LocationContains: 'location'")
                if (location !is ObjectNode) {
                    throw IOException(ActualValueMessage.build("JsonParser: Expected an object when parsing WebClientLocation. Actual: ", location))
                }

                val subtype = location.get("type").asText()
                val v1 = when (subtype) {
                    "LOCATOR" -> WebClientLocation.Locator.parse(location)
                    "NAVIGATION_ITEM" -> WebClientLocation.NavigationItem.parse(location)
                    else -> throw IOException(ParseErrorMessages.build("JsonParser: Unknown subtype value when parsing WebClientLocation: '", subtype, '\''))
                }

                val otherLocation = node.get("otherLocation") ?: throw IOException("JsonParser: Property missing when parsing LocationContains: 'otherLocation'")
                if (otherLocation !is ObjectNode) {
                    throw IOException(ActualValueMessage.build("JsonParser: Expected an object when parsing WebClientLocation. Actual: ", otherLocation))
                }

                // A separate variable subtype0 keeps the second discriminator apart from the
                // first, so the error message for an unknown otherLocation type quotes that
                // location's own value.
                val subtype0 = otherLocation.get("type").asText()
                val v2 = when (subtype0) {
                    "LOCATOR" -> WebClientLocation.Locator.parse(otherLocation)
                    "NAVIGATION_ITEM" -> WebClientLocation.NavigationItem.parse(otherLocation)
                    else -> throw IOException(ParseErrorMessages.build("JsonParser: Unknown subtype value when parsing WebClientLocation: '", subtype0, '\''))
                }

                return LocationContains(v0, v1, v2)
            }
        }
    }

    /**
     * Same two-location layout as LocationContains; location is always written before
     * otherLocation and both keys are required on parse.
     */
    class LocationCreateRange(
        val publicationId: Int,
        val location: WebClientLocation,
        val otherLocation: WebClientLocation,
    ) : ReaderPublicationOutgoingRequest("IReaderPublicationLocationCreateRangeRequest") {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("publicationId")
            generator.writeNumber(publicationId)
            generator.writeFieldName("location")
            generator.writeStartObject()
            location.serialize(generator)
            generator.writeEndObject()
            generator.writeFieldName("otherLocation")
            generator.writeStartObject()
            otherLocation.serialize(generator)
            generator.writeEndObject()
        }

        companion object {
            fun parse(node: ObjectNode): LocationCreateRange {
                val publicationId = node.get("publicationId") ?: throw IOException("JsonParser: Property missing when parsing LocationCreateRange: 'publicationId'")
                val v0 = publicationId.asInt()
                val location = node.get("location") ?: throw IOException("JsonParser: Property missing when parsing LocationCreateRange: 'location'")
                if (location !is ObjectNode) {
                    throw IOException(ActualValueMessage.build("JsonParser: Expected an object when parsing WebClientLocation. Actual: ", location))
                }

                val subtype = location.get("type").asText()
                val v1 = when (subtype) {
                    "LOCATOR" -> WebClientLocation.Locator.parse(location)
                    "NAVIGATION_ITEM" -> WebClientLocation.NavigationItem.parse(location)
                    else -> throw IOException(ParseErrorMessages.build("JsonParser: Unknown subtype value when parsing WebClientLocation: '", subtype, '\''))
                }

                val otherLocation = node.get("otherLocation") ?: throw IOException("JsonParser: Property missing when parsing LocationCreateRange: 'otherLocation'")
                if (otherLocation !is ObjectNode) {
                    throw IOException(ActualValueMessage.build("JsonParser: Expected an object when parsing WebClientLocation. Actual: ", otherLocation))
                }

                val subtype0 = otherLocation.get("type").asText()
                val v2 = when (subtype0) {
                    "LOCATOR" -> WebClientLocation.Locator.parse(otherLocation)
                    "NAVIGATION_ITEM" -> WebClientLocation.NavigationItem.parse(otherLocation)
                    else -> throw IOException(ParseErrorMessages.build("JsonParser: Unknown subtype value when parsing WebClientLocation: '", subtype0, '\''))
                }

                return LocationCreateRange(v0, v1, v2)
            }
        }
    }

    /**
     * A further two-location request with the same parse and serialize shape; only the type string
     * differs from the other comparison requests.
     */
    class LocationEquals(
        val publicationId: Int,
        val location: WebClientLocation,
        val otherLocation: WebClientLocation,
    ) : ReaderPublicationOutgoingRequest("IReaderPublicationLocationEqualsRequest") {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("publicationId")
            generator.writeNumber(publicationId)
            generator.writeFieldName("location")
            generator.writeStartObject()
            location.serialize(generator)
            generator.writeEndObject()
            generator.writeFieldName("otherLocation")
            generator.writeStartObject()
            otherLocation.serialize(generator)
            generator.writeEndObject()
        }

        companion object {
            fun parse(node: ObjectNode): LocationEquals {
                val publicationId = node.get("publicationId") ?: throw IOException("JsonParser: Property missing when parsing LocationEquals: 'publicationId'")
                val v0 = publicationId.asInt()
                val location = node.get("location") ?: throw IOException("JsonParser: Property missing when parsing LocationEquals: 'location'")
                if (location !is ObjectNode) {
                    throw IOException(ActualValueMessage.build("JsonParser: Expected an object when parsing WebClientLocation. Actual: ", location))
                }

                val subtype = location.get("type").asText()
                val v1 = when (subtype) {
                    "LOCATOR" -> WebClientLocation.Locator.parse(location)
                    "NAVIGATION_ITEM" -> WebClientLocation.NavigationItem.parse(location)
                    else -> throw IOException(ParseErrorMessages.build("JsonParser: Unknown subtype value when parsing WebClientLocation: '", subtype, '\''))
                }

                val otherLocation = node.get("otherLocation") ?: throw IOException("JsonParser: Property missing when parsing LocationEquals: 'otherLocation'")
                if (otherLocation !is ObjectNode) {
                    throw IOException(ActualValueMessage.build("JsonParser: Expected an object when parsing WebClientLocation. Actual: ", otherLocation))
                }

                val subtype0 = otherLocation.get("type").asText()
                val v2 = when (subtype0) {
                    "LOCATOR" -> WebClientLocation.Locator.parse(otherLocation)
                    "NAVIGATION_ITEM" -> WebClientLocation.NavigationItem.parse(otherLocation)
                    else -> throw IOException(ParseErrorMessages.build("JsonParser: Unknown subtype value when parsing WebClientLocation: '", subtype0, '\''))
                }

                return LocationEquals(v0, v1, v2)
            }
        }
    }

    /**
     * Adds a fetch mode to a single location. Unlike the location, the fetch mode is written
     * without surrounding braces, so its own serialize must write a complete JSON value directly
     * after the field name.
     */
    class LocationFetchContentBlockTargets(
        val publicationId: Int,
        val location: WebClientLocation,
        val fetchMode: ContentBlockTargetFetchMode,
    ) : ReaderPublicationOutgoingRequest("IReaderPublicationLocationFetchContentBlockTargetsRequest") {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("publicationId")
            generator.writeNumber(publicationId)
            generator.writeFieldName("location")
            generator.writeStartObject()
            location.serialize(generator)
            generator.writeEndObject()
            generator.writeFieldName("fetchMode")
            fetchMode.serialize(generator)
        }

        companion object {
            fun parse(node: ObjectNode): LocationFetchContentBlockTargets {
                val publicationId = node.get("publicationId") ?: throw IOException("JsonParser: Property missing when parsing LocationFetchContentBlockTargets: 'publicationId'")
                val v0 = publicationId.asInt()
                val location = node.get("location") ?: throw IOException("JsonParser: Property missing when parsing LocationFetchContentBlockTargets: 'location'")
                if (location !is ObjectNode) {
                    throw IOException(ActualValueMessage.build("JsonParser: Expected an object when parsing WebClientLocation. Actual: ", location))
                }

                val subtype = location.get("type").asText()
                val v1 = when (subtype) {
                    "LOCATOR" -> WebClientLocation.Locator.parse(location)
                    "NAVIGATION_ITEM" -> WebClientLocation.NavigationItem.parse(location)
                    else -> throw IOException(ParseErrorMessages.build("JsonParser: Unknown subtype value when parsing WebClientLocation: '", subtype, '\''))
                }

                val fetchMode = node.get("fetchMode") ?: throw IOException("JsonParser: Property missing when parsing LocationFetchContentBlockTargets: 'fetchMode'")
                // The raw node is passed without an ObjectNode check, since the fetch mode is not
                // necessarily an object; its own parse decides what shapes it accepts. The key
                // itself is still required.
                val v2 = ContentBlockTargetFetchMode.parse(fetchMode)
                return LocationFetchContentBlockTargets(v0, v1, v2)
            }
        }
    }

    /**
     * Single-location request sharing the layout of the collapse requests; the location key is
     * required and must be an object with a known "type".
     */
    class LocationFetchReaderDocuments(
        val publicationId: Int,
        val location: WebClientLocation,
    ) : ReaderPublicationOutgoingRequest("IReaderPublicationLocationFetchReaderDocumentsRequest") {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("publicationId")
            generator.writeNumber(publicationId)
            generator.writeFieldName("location")
            generator.writeStartObject()
            location.serialize(generator)
            generator.writeEndObject()
        }

        companion object {
            fun parse(node: ObjectNode): LocationFetchReaderDocuments {
                val publicationId = node.get("publicationId") ?: throw IOException("JsonParser: Property missing when parsing LocationFetchReaderDocuments: 'publicationId'")
                val v0 = publicationId.asInt()
                val location = node.get("location") ?: throw IOException("JsonParser: Property missing when parsing LocationFetchReaderDocuments: 'location'")
                if (location !is ObjectNode) {
                    throw IOException(ActualValueMessage.build("JsonParser: Expected an object when parsing WebClientLocation. Actual: ", location))
                }

                val subtype = location.get("type").asText()
                val v1 = when (subtype) {
                    "LOCATOR" -> WebClientLocation.Locator.parse(location)
                    "NAVIGATION_ITEM" -> WebClientLocation.NavigationItem.parse(location)
                    else -> throw IOException(ParseErrorMessages.build("JsonParser: Unknown subtype value when parsing WebClientLocation: '", subtype, '\''))
                }

                return LocationFetchReaderDocuments(v0, v1)
            }
        }
    }

    /**
     * Two-location request; each location is validated independently, and the first failing one
     * stops parsing before the second is looked at.
     */
    class LocationIntersects(
        val publicationId: Int,
        val location: WebClientLocation,
        val otherLocation: WebClientLocation,
    ) : ReaderPublicationOutgoingRequest("IReaderPublicationLocationIntersectsRequest") {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("publicationId")
            generator.writeNumber(publicationId)
            generator.writeFieldName("location")
            generator.writeStartObject()
            location.serialize(generator)
            generator.writeEndObject()
            generator.writeFieldName("otherLocation")
            generator.writeStartObject()
            otherLocation.serialize(generator)
            generator.writeEndObject()
        }

        companion object {
            fun parse(node: ObjectNode): LocationIntersects {
                val publicationId = node.get("publicationId") ?: throw IOException("JsonParser: Property missing when parsing LocationIntersects: 'publicationId'")
                val v0 = publicationId.asInt()
                val location = node.get("location") ?: throw IOException("JsonParser: Property missing when parsing LocationIntersects: 'location'")
                if (location !is ObjectNode) {
                    throw IOException(ActualValueMessage.build("JsonParser: Expected an object when parsing WebClientLocation. Actual: ", location))
                }

                val subtype = location.get("type").asText()
                val v1 = when (subtype) {
                    "LOCATOR" -> WebClientLocation.Locator.parse(location)
                    "NAVIGATION_ITEM" -> WebClientLocation.NavigationItem.parse(location)
                    else -> throw IOException(ParseErrorMessages.build("JsonParser: Unknown subtype value when parsing WebClientLocation: '", subtype, '\''))
                }

                val otherLocation = node.get("otherLocation") ?: throw IOException("JsonParser: Property missing when parsing LocationIntersects: 'otherLocation'")
                if (otherLocation !is ObjectNode) {
                    throw IOException(ActualValueMessage.build("JsonParser: Expected an object when parsing WebClientLocation. Actual: ", otherLocation))
                }

                val subtype0 = otherLocation.get("type").asText()
                val v2 = when (subtype0) {
                    "LOCATOR" -> WebClientLocation.Locator.parse(otherLocation)
                    "NAVIGATION_ITEM" -> WebClientLocation.NavigationItem.parse(otherLocation)
                    else -> throw IOException(ParseErrorMessages.build("JsonParser: Unknown subtype value when parsing WebClientLocation: '", subtype0, '\''))
                }

                return LocationIntersects(v0, v1, v2)
            }
        }
    }

    /**
     * Two-location request in which the order of location and otherLocation is kept exactly as
     * given, because swapping them would change what a relative comparison is asked about.
     */
    class LocationIsAfter(
        val publicationId: Int,
        val location: WebClientLocation,
        val otherLocation: WebClientLocation,
    ) : ReaderPublicationOutgoingRequest("IReaderPublicationLocationIsAfterRequest") {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("publicationId")
            generator.writeNumber(publicationId)
            generator.writeFieldName("location")
            generator.writeStartObject()
            location.serialize(generator)
            generator.writeEndObject()
            generator.writeFieldName("otherLocation")
            generator.writeStartObject()
            otherLocation.serialize(generator)
            generator.writeEndObject()
        }

        companion object {
            fun parse(node: ObjectNode): LocationIsAfter {
                val publicationId = node.get("publicationId") ?: throw IOException("JsonParser: Property missing when parsing LocationIsAfter: 'publicationId'")
                val v0 = publicationId.asInt()
                val location = node.get("location") ?: throw IOException("JsonParser: Property missing when parsing LocationIsAfter: 'location'")
                if (location !is ObjectNode) {
                    throw IOException(ActualValueMessage.build("JsonParser: Expected an object when parsing WebClientLocation. Actual: ", location))
                }

                val subtype = location.get("type").asText()
                val v1 = when (subtype) {
                    "LOCATOR" -> WebClientLocation.Locator.parse(location)
                    "NAVIGATION_ITEM" -> WebClientLocation.NavigationItem.parse(location)
                    else -> throw IOException(ParseErrorMessages.build("JsonParser: Unknown subtype value when parsing WebClientLocation: '", subtype, '\''))
                }

                val otherLocation = node.get("otherLocation") ?: throw IOException("JsonParser: Property missing when parsing LocationIsAfter: 'otherLocation'")
                if (otherLocation !is ObjectNode) {
                    throw IOException(ActualValueMessage.build("JsonParser: Expected an object when parsing WebClientLocation. Actual: ", otherLocation))
                }

                val subtype0 = otherLocation.get("type").asText()
                val v2 = when (subtype0) {
                    "LOCATOR" -> WebClientLocation.Locator.parse(otherLocation)
                    "NAVIGATION_ITEM" -> WebClientLocation.NavigationItem.parse(otherLocation)
                    else -> throw IOException(ParseErrorMessages.build("JsonParser: Unknown subtype value when parsing WebClientLocation: '", subtype0, '\''))
                }

                return LocationIsAfter(v0, v1, v2)
            }
        }
    }

    /**
     * Counterpart of LocationIsAfter with the same field order; parse and serialize are otherwise
     * identical apart from the type string.
     */
    class LocationIsBefore(
        val publicationId: Int,
        val location: WebClientLocation,
        val otherLocation: WebClientLocation,
    ) : ReaderPublicationOutgoingRequest("IReaderPublicationLocationIsBeforeRequest") {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("publicationId")
            generator.writeNumber(publicationId)
            generator.writeFieldName("location")
            generator.writeStartObject()
            location.serialize(generator)
            generator.writeEndObject()
            generator.writeFieldName("otherLocation")
            generator.writeStartObject()
            otherLocation.serialize(generator)
            generator.writeEndObject()
        }

        companion object {
            fun parse(node: ObjectNode): LocationIsBefore {
                val publicationId = node.get("publicationId") ?: throw IOException("JsonParser: Property missing when parsing LocationIsBefore: 'publicationId'")
                val v0 = publicationId.asInt()
                val location = node.get("location") ?: throw IOException("JsonParser: Property missing when parsing LocationIsBefore: 'location'")
                if (location !is ObjectNode) {
                    throw IOException(ActualValueMessage.build("JsonParser: Expected an object when parsing WebClientLocation. Actual: ", location))
                }

                val subtype = location.get("type").asText()
                val v1 = when (subtype) {
                    "LOCATOR" -> WebClientLocation.Locator.parse(location)
                    "NAVIGATION_ITEM" -> WebClientLocation.NavigationItem.parse(location)
                    else -> throw IOException(ParseErrorMessages.build("JsonParser: Unknown subtype value when parsing WebClientLocation: '", subtype, '\''))
                }

                val otherLocation = node.get("otherLocation") ?: throw IOException("JsonParser: Property missing when parsing LocationIsBefore: 'otherLocation'")
                if (otherLocation !is ObjectNode) {
                    throw IOException(ActualValueMessage.build("JsonParser: Expected an object when parsing WebClientLocation. Actual: ", otherLocation))
                }

                val subtype0 = otherLocation.get("type").asText()
                val v2 = when (subtype0) {
                    "LOCATOR" -> WebClientLocation.Locator.parse(otherLocation)
                    "NAVIGATION_ITEM" -> WebClientLocation.NavigationItem.parse(otherLocation)
                    else -> throw IOException(ParseErrorMessages.build("JsonParser: Unknown subtype value when parsing WebClientLocation: '", subtype0, '\''))
                }

                return LocationIsBefore(v0, v1, v2)
            }
        }
    }

    /**
     * Single-location request with the shared location handling and no further fields.
     */
    class LocationTextContent(
        val publicationId: Int,
        val location: WebClientLocation,
    ) : ReaderPublicationOutgoingRequest("IReaderPublicationLocationTextContentRequest") {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("publicationId")
            generator.writeNumber(publicationId)
            generator.writeFieldName("location")
            generator.writeStartObject()
            location.serialize(generator)
            generator.writeEndObject()
        }

        companion object {
            fun parse(node: ObjectNode): LocationTextContent {
                val publicationId = node.get("publicationId") ?: throw IOException("JsonParser: Property missing when parsing LocationTextContent: 'publicationId'")
                val v0 = publicationId.asInt()
                val location = node.get("location") ?: throw IOException("JsonParser: Property missing when parsing LocationTextContent: 'location'")
                if (location !is ObjectNode) {
                    throw IOException(ActualValueMessage.build("JsonParser: Expected an object when parsing WebClientLocation. Actual: ", location))
                }

                val subtype = location.get("type").asText()
                val v1 = when (subtype) {
                    "LOCATOR" -> WebClientLocation.Locator.parse(location)
                    "NAVIGATION_ITEM" -> WebClientLocation.NavigationItem.parse(location)
                    else -> throw IOException(ParseErrorMessages.build("JsonParser: Unknown subtype value when parsing WebClientLocation: '", subtype, '\''))
                }

                return LocationTextContent(v0, v1)
            }
        }
    }

    /**
     * Extends the single-location layout with a textLength Int written after the location. For
     * example textLength 200 is written as "textLength":200; on parse the key is required and read
     * with asInt.
     */
    class LocationTextContentAfter(
        val publicationId: Int,
        val location: WebClientLocation,
        val textLength: Int,
    ) : ReaderPublicationOutgoingRequest("IReaderPublicationLocationTextContentAfterRequest") {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("publicationId")
            generator.writeNumber(publicationId)
            generator.writeFieldName("location")
            generator.writeStartObject()
            location.serialize(generator)
            generator.writeEndObject()
            generator.writeFieldName("textLength")
            generator.writeNumber(textLength)
        }

        companion object {
            fun parse(node: ObjectNode): LocationTextContentAfter {
                val publicationId = node.get("publicationId") ?: throw IOException("JsonParser: Property missing when parsing LocationTextContentAfter: 'publicationId'")
                val v0 = publicationId.asInt()
                val location = node.get("location") ?: throw IOException("JsonParser: Property missing when parsing LocationTextContentAfter: 'location'")
                if (location !is ObjectNode) {
                    throw IOException(ActualValueMessage.build("JsonParser: Expected an object when parsing WebClientLocation. Actual: ", location))
                }

                val subtype = location.get("type").asText()
                val v1 = when (subtype) {
                    "LOCATOR" -> WebClientLocation.Locator.parse(location)
                    "NAVIGATION_ITEM" -> WebClientLocation.NavigationItem.parse(location)
                    else -> throw IOException(ParseErrorMessages.build("JsonParser: Unknown subtype value when parsing WebClientLocation: '", subtype, '\''))
                }

                // Read only after the location has parsed, so a bad location is reported before a
                // missing textLength.
                val textLength = node.get("textLength") ?: throw IOException("JsonParser: Property missing when parsing LocationTextContentAfter: 'textLength'")
                val v2 = textLength.asInt()
                return LocationTextContentAfter(v0, v1, v2)
            }
        }
    }

    /**
     * Same fields and wire order as LocationTextContentAfter; only the type string tells the two
     * apart.
     */
    class LocationTextContentBefore(
        val publicationId: Int,
        val location: WebClientLocation,
        val textLength: Int,
    ) : ReaderPublicationOutgoingRequest("IReaderPublicationLocationTextContentBeforeRequest") {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("publicationId")
            generator.writeNumber(publicationId)
            generator.writeFieldName("location")
            generator.writeStartObject()
            location.serialize(generator)
            generator.writeEndObject()
            generator.writeFieldName("textLength")
            generator.writeNumber(textLength)
        }

        companion object {
            fun parse(node: ObjectNode): LocationTextContentBefore {
                val publicationId = node.get("publicationId") ?: throw IOException("JsonParser: Property missing when parsing LocationTextContentBefore: 'publicationId'")
                val v0 = publicationId.asInt()
                val location = node.get("location") ?: throw IOException("JsonParser: Property missing when parsing LocationTextContentBefore: 'location'")
                if (location !is ObjectNode) {
                    throw IOException(ActualValueMessage.build("JsonParser: Expected an object when parsing WebClientLocation. Actual: ", location))
                }

                val subtype = location.get("type").asText()
                val v1 = when (subtype) {
                    "LOCATOR" -> WebClientLocation.Locator.parse(location)
                    "NAVIGATION_ITEM" -> WebClientLocation.NavigationItem.parse(location)
                    else -> throw IOException(ParseErrorMessages.build("JsonParser: Unknown subtype value when parsing WebClientLocation: '", subtype, '\''))
                }

                val textLength = node.get("textLength") ?: throw IOException("JsonParser: Property missing when parsing LocationTextContentBefore: 'textLength'")
                val v2 = textLength.asInt()
                return LocationTextContentBefore(v0, v1, v2)
            }
        }
    }

    /**
     * The smallest publication-scoped request: only the publication id is written after the base
     * part, and parse requires just that one key.
     */
    class Navigation(
        val publicationId: Int,
    ) : ReaderPublicationOutgoingRequest("IReaderPublicationNavigationRequest") {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("publicationId")
            generator.writeNumber(publicationId)
        }

        companion object {
            fun parse(node: ObjectNode): Navigation {
                val publicationId = node.get("publicationId") ?: throw IOException("JsonParser: Property missing when parsing Navigation: 'publicationId'")
                val v0 = publicationId.asInt()
                return Navigation(v0)
            }
        }
    }

    /**
     * Identified by a stream id alone, without a publication id, so the stream id must be enough
     * to locate the stream on the receiving side.
     */
    class ResourceStreamNext(
        val streamId: Int,
    ) : ReaderPublicationOutgoingRequest("IReaderPublicationResourceStreamNextRequest") {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("streamId")
            generator.writeNumber(streamId)
        }

        companion object {
            fun parse(node: ObjectNode): ResourceStreamNext {
                val streamId = node.get("streamId") ?: throw IOException("JsonParser: Property missing when parsing ResourceStreamNext: 'streamId'")
                val v0 = streamId.asInt()
                return ResourceStreamNext(v0)
            }
        }
    }

    /**
     * debugInvalidSizeDelta defaults to 0, so most callers construct this request with two
     * arguments.
     */
    class ResourceStreamStart(
        val publicationId: Int,
        val resourceUrl: String,
        val debugInvalidSizeDelta: Int = 0,
    ) : ReaderPublicationOutgoingRequest("IReaderPublicationResourceStreamStartRequest") {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("publicationId")
            generator.writeNumber(publicationId)
            generator.writeFieldName("resourceUrl")
            generator.writeString(resourceUrl)
            // Unlike the omitted-when-null options of the timeline requests, this field is written
            // even when it holds the default, so the output always has three fields, for example
            // "debugInvalidSizeDelta":0.
            generator.writeFieldName("debugInvalidSizeDelta")
            generator.writeNumber(debugInvalidSizeDelta)
        }

        companion object {
            fun parse(node: ObjectNode): ResourceStreamStart {
                val publicationId = node.get("publicationId") ?: throw IOException("JsonParser: Property missing when parsing ResourceStreamStart: 'publicationId'")
                val v0 = publicationId.asInt()
                val resourceUrl = node.get("resourceUrl") ?: throw IOException("JsonParser: Property missing when parsing ResourceStreamStart: 'resourceUrl'")
                val v1 = resourceUrl.asText()
                // Optional on parse: a missing key yields 0, matching the constructor default. A
                // present JSON null is also read as 0 through asInt, so 0, null and absence all
                // end up as the same value.
                val debugInvalidSizeDelta = node.get("debugInvalidSizeDelta")
                val v2 = if (debugInvalidSizeDelta === null) 0 else debugInvalidSizeDelta.asInt()
                return ResourceStreamStart(v0, v1, v2)
            }
        }
    }

    /**
     * Writes a list of storage entries into one storage area of a publication, with a flag
     * controlling an engine event. The storage area type is serialized as a bare value, while each
     * entry is an object written inside braces added here.
     */
    class StorageSetItems(
        val publicationId: Int,
        val storageAreaType: ReaderPublicationStorageAreaType,
        val items: List<ReaderPublicationStorageEntry>,
        val emitStorageChangedEngineEvent: Boolean,
    ) : ReaderPublicationOutgoingRequest("IReaderPublicationStorageSetItemsNotification") {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("publicationId")
            generator.writeNumber(publicationId)
            generator.writeFieldName("storageAreaType")
            // No braces are written around the storage area type, so its serialize must emit a
            // complete value right after the field name, as with fetchMode.
            storageAreaType.serialize(generator)
            generator.writeFieldName("items")
            generator.writeStartArray()
            // Each entry gets its own object braces here and writes only its fields inside them;
            // an empty list produces "items":[] with the key still present.
            for (v1 in items) {
                generator.writeStartObject()
                v1.serialize(generator)
                generator.writeEndObject()
            }
            generator.writeEndArray()
            generator.writeFieldName("emitStorageChangedEngineEvent")
            generator.writeBoolean(emitStorageChangedEngineEvent)
        }

        companion object {
            fun parse(node: ObjectNode): StorageSetItems {
                val publicationId = node.get("publicationId") ?: throw IOException("JsonParser: Property missing when parsing StorageSetItems: 'publicationId'")
                val v0 = publicationId.asInt()
                val storageAreaType = node.get("storageAreaType") ?: throw IOException("JsonParser: Property missing when parsing StorageSetItems: 'storageAreaType'")
                val v1 = ReaderPublicationStorageAreaType.parse(storageAreaType)
                val items = node.get("items") ?: throw IOException("JsonParser: Property missing when parsing StorageSetItems: 'items'")
                val v2 = ArrayList<ReaderPublicationStorageEntry>()
                for (v3 in items) {
                    // Every element must be an object: a single string or number anywhere in the
                    // list fails the whole parse with IOException, and entries already collected
                    // are discarded along with it.
                    if (v3 !is ObjectNode) {
                        throw IOException(ActualValueMessage.build("JsonParser: Expected an object when parsing ReaderPublicationStorageEntry. Actual: ", v3))
                    }

                    val v4 = ReaderPublicationStorageEntry.parse(v3)
                    v2.add(v4)
                }
                val emitStorageChangedEngineEvent = node.get("emitStorageChangedEngineEvent") ?: throw IOException("JsonParser: Property missing when parsing StorageSetItems: 'emitStorageChangedEngineEvent'")
                // asBoolean accepts more than JSON booleans: a number is true when non-zero and
                // the text "true" is true, while other text, such as "yes", gives false rather
                // than an error.
                val v5 = emitStorageChangedEngineEvent.asBoolean()
                return StorageSetItems(v0, v1, v2, v5)
            }
        }
    }
}
