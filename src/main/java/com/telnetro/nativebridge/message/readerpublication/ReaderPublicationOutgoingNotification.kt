/*
 * Defines the reader-publication notification messages as one sealed hierarchy, with a subclass
 * per kind that passes its fixed type string to NativeBridgeMessage. Each subclass's serialize
 * writes its own fields after the base serialize, and its companion parse rebuilds it from an
 * ObjectNode, throwing IOException when a required property is absent. The EPUB and PDF option
 * notifications hand the nested options object to that options type's own serialize and parse.
 * StorageRemoveItem keeps a nullable key that is written and read as an explicit JSON null.
 */
package com.telnetro.nativebridge.message.readerpublication

import com.telnetro.nativebridge.message.NativeBridgeMessage
import com.telnetro.readingsystem.base.ReaderPublicationStorageAreaType
import com.telnetro.readingsystem.formatadapter.epub.EpubReaderPublicationOptions
import com.telnetro.readingsystem.formatadapter.pdf.PdfReaderPublicationOptions
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import serialization.JsonFieldWriter
import java.io.IOException

/**
 * serialize adds nothing to NativeBridgeMessage's own output; every subclass here calls it before
 * writing its fields, so that output always comes first.
 */
public sealed class ReaderPublicationOutgoingNotification(type: String) : NativeBridgeMessage(type) {
    @Throws(IOException::class)
    override fun serialize(generator: JsonGenerator) {
        super.serialize(generator)
    }

    public class DestroySyncMediaTimeline(
        public val syncMediaTimelineId: Int
    ) : ReaderPublicationOutgoingNotification(type = "IReaderPublicationDestroySyncMediaTimelineNotification") {
        @Throws(IOException::class)
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("syncMediaTimelineId")
            generator.writeNumber(this.syncMediaTimelineId)
        }

        public companion object {
            @Throws(IOException::class)
            public fun parse(node: ObjectNode): DestroySyncMediaTimeline {
                // ObjectNode.get returns null only when the property is absent, so an explicit
                // JSON null passes this check and reaches asInt.
                val syncMediaTimelineIdNode = node.get("syncMediaTimelineId") ?: throw IOException("JsonParser: " + 
                        "Property missing when parsing DestroySyncMediaTimeline: 'syncMediaTimelineId'")
                // asInt follows Jackson's lenient conversion: a numeric text such as "7" becomes
                // 7, while a value that cannot be converted, such as "abc", an object or null,
                // yields 0 instead of failing; only a missing property raises an error.
                val syncMediaTimelineId = syncMediaTimelineIdNode.asInt()
                return DestroySyncMediaTimeline(syncMediaTimelineId = syncMediaTimelineId)
            }
        }
    }

    public class SetEpubOptions(
        public val publicationId: Int,
        public val options: EpubReaderPublicationOptions
    ) : ReaderPublicationOutgoingNotification(type = "IReaderPublicationSetEpubOptionsNotification") {
        @Throws(IOException::class)
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("publicationId")
            JsonFieldWriter.write(generator, this.publicationId, "options")
            // The nested options are written by EpubReaderPublicationOptions itself, so their
            // field layout is defined by that type.
            this.options.serialize(generator)
            generator.writeEndObject()
        }

        public companion object {
            @Throws(IOException::class)
            public fun parse(node: ObjectNode): SetEpubOptions {
                val publicationIdNode = node.get("publicationId") ?: throw IOException("JsonParser: Property missing " + 
                        "when parsing SetEpubOptions: 'publicationId'")
                val publicationId = publicationIdNode.asInt()
                val optionsNode = node.get("options") ?: throw IOException("JsonParser: Property missing when parsing " + 
                        "SetEpubOptions: 'options'")
                // The options must be a JSON object because EpubReaderPublicationOptions.parse
                // takes an ObjectNode; an array, string or explicit null is rejected, with the
                // offending node's text in the message.
                val options = if (optionsNode !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing " + 
                            "EpubReaderPublicationOptions. Actual: " + optionsNode)
                } else {
                    EpubReaderPublicationOptions.parse(optionsNode)
                }
                return SetEpubOptions(publicationId = publicationId, options = options)
            }
        }
    }

    public class SetPdfOptions(
        public val publicationId: Int,
        public val options: PdfReaderPublicationOptions
    ) : ReaderPublicationOutgoingNotification(type = "IReaderPublicationSetPdfOptionsNotification") {
        @Throws(IOException::class)
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("publicationId")
            JsonFieldWriter.write(generator, this.publicationId, "options")
            this.options.serialize(generator)
            generator.writeEndObject()
        }

        public companion object {
            @Throws(IOException::class)
            public fun parse(node: ObjectNode): SetPdfOptions {
                val publicationIdNode = node.get("publicationId") ?: throw IOException("JsonParser: Property missing " + 
                        "when parsing SetPdfOptions: 'publicationId'")
                val publicationId = publicationIdNode.asInt()
                val optionsNode = node.get("options") ?: throw IOException("JsonParser: Property missing when parsing " + 
                        "SetPdfOptions: 'options'")
                // Same object check as in SetEpubOptions, but the node is handed to
                // PdfReaderPublicationOptions.parse.
                val options = if (optionsNode !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing " + 
                            "PdfReaderPublicationOptions. Actual: " + optionsNode)
                } else {
                    PdfReaderPublicationOptions.parse(optionsNode)
                }
                return SetPdfOptions(publicationId = publicationId, options = options)
            }
        }
    }

    /**
     * The key is nullable in Kotlin, but on the wire it is always present, either as a string or
     * as an explicit null.
     */
    public class StorageRemoveItem(
        public val publicationId: Int,
        public val storageAreaType: ReaderPublicationStorageAreaType,
        public val key: String?
    ) : ReaderPublicationOutgoingNotification(type = "IReaderPublicationStorageRemoveItemNotification") {
        @Throws(IOException::class)
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("publicationId")
            generator.writeNumber(this.publicationId)
            generator.writeFieldName("storageAreaType")
            // The storage area type writes its own value, so its JSON form is defined by
            // ReaderPublicationStorageAreaType.
            this.storageAreaType.serialize(generator)
            if (this.key != null) {
                generator.writeFieldName("key")
                generator.writeString(this.key)
            } else {
                // A null key is still written as "key": null rather than omitted, because parse
                // below rejects a missing key but accepts a null one.
                generator.writeNullField("key")
            }
        }

        public companion object {
            @Throws(IOException::class)
            public fun parse(node: ObjectNode): StorageRemoveItem {
                val publicationIdNode = node.get("publicationId") ?: throw IOException("JsonParser: Property missing " + 
                        "when parsing StorageRemoveItem: 'publicationId'")
                val publicationId = publicationIdNode.asInt()
                val storageAreaTypeNode = node.get("storageAreaType") ?: throw IOException("JsonParser: Property missing " + 
                        "when parsing StorageRemoveItem: 'storageAreaType'")
                val storageAreaType = ReaderPublicationStorageAreaType.parse(storageAreaTypeNode)
                // Missing and null are distinct here: an absent key throws, while "key": null
                // yields a Kotlin null; any other node goes through asText, so a number 5 becomes
                // "5".
                val keyNode = node.get("key") ?: throw IOException("JsonParser: Property missing when parsing StorageRemoveItem: 'key'")
                val key = if (!keyNode.isNull()) {
                    keyNode.asText()
                } else {
                    null
                }
                return StorageRemoveItem(publicationId = publicationId, storageAreaType = storageAreaType, key = key)
            }
        }
    }

    public class StorageSetLimit(
        public val publicationId: Int,
        public val sizeLimit: Int
    ) : ReaderPublicationOutgoingNotification(type = "IReaderPublicationStorageSetLimitNotification") {
        @Throws(IOException::class)
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("publicationId")
            generator.writeNumber(this.publicationId)
            generator.writeFieldName("sizeLimit")
            generator.writeNumber(this.sizeLimit)
        }

        public companion object {
            @Throws(IOException::class)
            public fun parse(node: ObjectNode): StorageSetLimit {
                val publicationIdNode = node.get("publicationId") ?: throw IOException("JsonParser: Property missing " + 
                        "when parsing StorageSetLimit: 'publicationId'")
                val publicationId = publicationIdNode.asInt()
                val sizeLimitNode = node.get("sizeLimit") ?: throw IOException("JsonParser: Property missing when " + 
                        "parsing StorageSetLimit: 'sizeLimit'")
                // sizeLimit gets the same lenient asInt conversion as the id, so a non-numeric
                // value becomes 0 rather than an error.
                val sizeLimit = sizeLimitNode.asInt()
                return StorageSetLimit(publicationId = publicationId, sizeLimit = sizeLimit)
            }
        }
    }
}
