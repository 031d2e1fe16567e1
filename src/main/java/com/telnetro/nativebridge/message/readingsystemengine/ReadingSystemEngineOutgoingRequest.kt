/*
 * Defines the requests sent over the native bridge to the reading system engine. Each one is a
 * subclass of a sealed message type, tagged with a fixed type string. Each subclass writes its
 * fields with a Jackson JsonGenerator after the base message fields, and its companion parse
 * rebuilds the same class from an ObjectNode, so both sides must use identical field names.
 * serialize writes fields only, not the enclosing braces, so the caller must have opened an object
 * first. parse throws IOException, naming the class and the property, at the first absent required
 * property.
 */
package com.telnetro.nativebridge.message.readingsystemengine

import com.telnetro.nativebridge.message.NativeBridgeMessage
import com.telnetro.readingsystem.base.ReadingSessionOptions
import com.telnetro.readingsystem.base.SyncMediaFormat
import com.telnetro.readingsystem.formatadapter.epub.EpubReaderPublicationOptions
import com.telnetro.readingsystem.formatadapter.pdf.PdfReaderPublicationOptions
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException
import pdf.PdfPublicationOptions
import zip.ZipResourceProviderOptions

/**
 * The type string each subclass passes up is handed to NativeBridgeMessage and is what tells these
 * requests apart on the wire.
 */
sealed class ReadingSystemEngineOutgoingRequest(type: String) : NativeBridgeMessage(type) {
    /**
     * Adds nothing to the base output; subclasses call super.serialize first so the base message
     * fields come before their own.
     */
    override fun serialize(generator: JsonGenerator) {
        super.serialize(generator)
    }

    /**
     * Carries a data source id, a Long size and three option objects, each written as a nested
     * JSON object.
     */
    class LoadPdf(
        val dataSourceId: Int,
        val dataSourceSize: Long,
        val readingSessionOptions: ReadingSessionOptions,
        val pdfPublicationOptions: PdfPublicationOptions,
        val pdfReaderPublicationOptions: PdfReaderPublicationOptions,
    ) : ReadingSystemEngineOutgoingRequest("IReadingSystemEngineLoadPdfRequest") {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            // Field order here is only output order; parse looks fields up by name, so reordering
            // these writes does not break the round trip.
            generator.writeFieldName("dataSourceId")
            generator.writeNumber(dataSourceId)
            generator.writeFieldName("dataSourceSize")
            generator.writeNumber(dataSourceSize)
            generator.writeFieldName("readingSessionOptions")
            // Opens the nested object here because the options' serialize writes fields only;
            // dropping the start/end pair would splice its fields into this message's object.
            generator.writeStartObject()
            readingSessionOptions.serialize(generator)
            generator.writeEndObject()
            generator.writeFieldName("pdfPublicationOptions")
            generator.writeStartObject()
            pdfPublicationOptions.serialize(generator)
            generator.writeEndObject()
            generator.writeFieldName("pdfReaderPublicationOptions")
            generator.writeStartObject()
            pdfReaderPublicationOptions.serialize(generator)
            generator.writeEndObject()
        }

        companion object {
            /**
             * Reads fields by name and stops at the first failure; extra keys in the node are
             * ignored, and the type tag is not checked here.
             */
            fun parse(node: ObjectNode): LoadPdf {
                // node[...] gives Kotlin null only when the key is absent; a JSON null or a
                // non-numeric value passes this check and asInt turns it into 0 rather than
                // failing.
                val dataSourceId = node["dataSourceId"]?.asInt()
                    ?: throw IOException("JsonParser: Property missing when parsing LoadPdf: 'dataSourceId'")

                val dataSourceSize = node["dataSourceSize"]?.asLong()
                    ?: throw IOException("JsonParser: Property missing when parsing LoadPdf: 'dataSourceSize'")

                // Three outcomes: an absent key throws the 'Property missing' error via the elvis;
                // a present non-object, JSON null included, throws 'Expected an object' with the
                // node's text; an object goes to ReadingSessionOptions.parse, whose exceptions
                // propagate unchanged.
                val readingSessionOptions = node["readingSessionOptions"]?.let {
                    if (it is ObjectNode) {
                        ReadingSessionOptions.parse(it)
                    } else {
                        throw IOException(
                            "JsonParser: Expected an object when parsing ReadingSessionOptions. Actual: " + it
                        )
                    }
                } ?: throw IOException("JsonParser: Property missing when parsing LoadPdf: 'readingSessionOptions'")

                val pdfPublicationOptions = node["pdfPublicationOptions"]?.let {
                    if (it is ObjectNode) {
                        PdfPublicationOptions.parse(it)
                    } else {
                        throw IOException(
                            "JsonParser: Expected an object when parsing PdfPublicationOptions. Actual: " + it
                        )
                    }
                } ?: throw IOException("JsonParser: Property missing when parsing LoadPdf: 'pdfPublicationOptions'")

                val pdfReaderPublicationOptions = node["pdfReaderPublicationOptions"]?.let {
                    if (it is ObjectNode) {
                        PdfReaderPublicationOptions.parse(it)
                    } else {
                        throw IOException(
                            "JsonParser: Expected an object when parsing PdfReaderPublicationOptions. Actual: " + it
                        )
                    }
                } ?: throw IOException("JsonParser: Property missing when parsing LoadPdf: 'pdfReaderPublicationOptions'")

                return LoadPdf(
                    dataSourceId,
                    dataSourceSize,
                    readingSessionOptions,
                    pdfPublicationOptions,
                    pdfReaderPublicationOptions,
                )
            }
        }
    }


    /**
     * Like LoadPdf but with a list of encryption method names and an optional zip resource
     * provider options object that defaults to null.
     */
    class LoadEpub(
        val dataSourceId: Int,
        val dataSourceSize: Long,
        val encryptionMethodNames: List<String>,
        val epubReaderPublicationOptions: EpubReaderPublicationOptions,
        val readingSessionOptions: ReadingSessionOptions,
        val zipResourceProviderOptions: ZipResourceProviderOptions? = null
    ) : ReadingSystemEngineOutgoingRequest("IReadingSystemEngineLoadEpubRequest") {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("dataSourceId")
            generator.writeNumber(dataSourceId)
            generator.writeFieldName("dataSourceSize")
            generator.writeNumber(dataSourceSize)
            // Written as a JSON array of strings in list order; an empty list still writes the
            // field as [], which parse needs because it treats the field as required.
            generator.writeFieldName("encryptionMethodNames")
            generator.writeStartArray()
            for (item in encryptionMethodNames) {
                generator.writeString(item)
            }
            generator.writeEndArray()
            generator.writeFieldName("epubReaderPublicationOptions")
            generator.writeStartObject()
            epubReaderPublicationOptions.serialize(generator)
            generator.writeEndObject()
            generator.writeFieldName("readingSessionOptions")
            generator.writeStartObject()
            readingSessionOptions.serialize(generator)
            generator.writeEndObject()
            // The field is omitted entirely when null rather than written as JSON null; parse maps
            // an absent key back to null, so the round trip holds. This type uses writeTo and
            // fromJson where the others use serialize and parse.
            if (zipResourceProviderOptions != null) {
                generator.writeFieldName("zipResourceProviderOptions")
                generator.writeStartObject()
                zipResourceProviderOptions.writeTo(generator)
                generator.writeEndObject()
            }
        }

        companion object {
            fun parse(node: ObjectNode): LoadEpub {
                val dataSourceId = node["dataSourceId"]?.asInt()
                    ?: throw IOException("JsonParser: Property missing when parsing LoadEpub: 'dataSourceId'")

                val dataSourceSize = node["dataSourceSize"]?.asLong()
                    ?: throw IOException("JsonParser: Property missing when parsing LoadEpub: 'dataSourceSize'")

                // JsonNode is iterable, so map walks array elements and converts each to text; a
                // scalar node yields an empty list and an object yields its values, so neither
                // throws here. Example: ["a","b"] gives listOf("a", "b").
                val encryptionMethodNames = node["encryptionMethodNames"]?.map {
                    it.asText()
                } ?: throw IOException("JsonParser: Property missing when parsing LoadEpub: 'encryptionMethodNames'")

                val epubReaderPublicationOptions = node["epubReaderPublicationOptions"]?.let {
                    if (it is ObjectNode) {
                        EpubReaderPublicationOptions.parse(it)
                    } else {
                        throw IOException(
                            "JsonParser: Expected an object when parsing EpubReaderPublicationOptions. Actual: " + it
                        )
                    }
                } ?: throw IOException("JsonParser: Property missing when parsing LoadEpub: 'epubReaderPublicationOptions'")

                val readingSessionOptions = node["readingSessionOptions"]?.let {
                    if (it is ObjectNode) {
                        ReadingSessionOptions.parse(it)
                    } else {
                        throw IOException(
                            "JsonParser: Expected an object when parsing ReadingSessionOptions. Actual: " + it
                        )
                    }
                } ?: throw IOException("JsonParser: Property missing when parsing LoadEpub: 'readingSessionOptions'")

                // Optional: there is no elvis throw, so an absent key gives null, but a present
                // non-object, JSON null included, still throws.
                val zipResourceProviderOptions = node["zipResourceProviderOptions"]?.let {
                    if (it is ObjectNode) {
                        ZipResourceProviderOptions.fromJson(it)
                    } else {
                        throw IOException(
                            "JsonParser: Expected an object when parsing ZipResourceProviderOptions. Actual: " + it
                        )
                    }
                }

                return LoadEpub(
                    dataSourceId,
                    dataSourceSize,
                    encryptionMethodNames,
                    epubReaderPublicationOptions,
                    readingSessionOptions,
                    zipResourceProviderOptions,
                )
            }
        }
    }

    /**
     * Loads an EPUB through native resource provider options instead of a data source id and size,
     * and carries a signature string and a flag instead of a list of method names.
     */
    class LoadEpubWithResourceProvider(
        val epubReaderPublicationOptions: EpubReaderPublicationOptions,
        val readingSessionOptions: ReadingSessionOptions,
        val resourceProviderOptions: NativeResourceProviderOptions,
        val ocfHashSignature: String,
        val enableBuiltinEncryptionMethods: Boolean,
    ) : ReadingSystemEngineOutgoingRequest("IReadingSystemEngineLoadEpubWithResourceProviderRequest") {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("epubReaderPublicationOptions")
            generator.writeStartObject()
            epubReaderPublicationOptions.serialize(generator)
            generator.writeEndObject()
            generator.writeFieldName("readingSessionOptions")
            generator.writeStartObject()
            readingSessionOptions.serialize(generator)
            generator.writeEndObject()
            generator.writeFieldName("resourceProviderOptions")
            generator.writeStartObject()
            resourceProviderOptions.serialize(generator)
            generator.writeEndObject()
            // Scalar fields need no object wrapper; the generator requires a value call right
            // after each writeFieldName.
            generator.writeFieldName("ocfHashSignature")
            generator.writeString(ocfHashSignature)
            generator.writeFieldName("enableBuiltinEncryptionMethods")
            generator.writeBoolean(enableBuiltinEncryptionMethods)
        }

        companion object {
            fun parse(node: ObjectNode): LoadEpubWithResourceProvider {
                val epubReaderPublicationOptions = node["epubReaderPublicationOptions"]?.let {
                    if (it is ObjectNode) {
                        EpubReaderPublicationOptions.parse(it)
                    } else {
                        throw IOException(
                            "JsonParser: Expected an object when parsing EpubReaderPublicationOptions. Actual: " + it
                        )
                    }
                } ?: throw IOException("JsonParser: Property missing when parsing LoadEpubWithResourceProvider: 'epubReaderPublicationOptions'")

                val readingSessionOptions = node["readingSessionOptions"]?.let {
                    if (it is ObjectNode) {
                        ReadingSessionOptions.parse(it)
                    } else {
                        throw IOException(
                            "JsonParser: Expected an object when parsing ReadingSessionOptions. Actual: " + it
                        )
                    }
                } ?: throw IOException("JsonParser: Property missing when parsing LoadEpubWithResourceProvider: 'readingSessionOptions'")

                val resourceProviderOptions = node["resourceProviderOptions"]?.let {
                    if (it is ObjectNode) {
                        NativeResourceProviderOptions.parse(it)
                    } else {
                        throw IOException(
                            "JsonParser: Expected an object when parsing NativeResourceProviderOptions. Actual: " + it
                        )
                    }
                } ?: throw IOException("JsonParser: Property missing when parsing LoadEpubWithResourceProvider: 'resourceProviderOptions'")

                // asText accepts any node kind, for example a number node gives its decimal text,
                // so this check only guarantees that the key exists.
                val ocfHashSignature = node["ocfHashSignature"]?.asText()
                    ?: throw IOException("JsonParser: Property missing when parsing LoadEpubWithResourceProvider: 'ocfHashSignature'")

                // asBoolean converts a non-boolean node rather than failing; for example a number
                // node 1 gives true and 0 gives false.
                val enableBuiltinEncryptionMethods = node["enableBuiltinEncryptionMethods"]?.asBoolean()
                    ?: throw IOException("JsonParser: Property missing when parsing LoadEpubWithResourceProvider: 'enableBuiltinEncryptionMethods'")

                return LoadEpubWithResourceProvider(
                    epubReaderPublicationOptions,
                    readingSessionOptions,
                    resourceProviderOptions,
                    ocfHashSignature,
                    enableBuiltinEncryptionMethods,
                )
            }
        }
    }

    /**
     * Asks the engine to create a sync media player; the document indexes stay in the given order,
     * duplicates included.
     */
    class CreateNativeSyncMediaPlayer(
        val playerId: Int,
        val syncMediaTimelineId: Int,
        val syncMediaFormat: SyncMediaFormat,
        val publicationHashSignature: String,
        val readerDocumentIndexes: List<Int>,
    ) : ReadingSystemEngineOutgoingRequest("IReadingSystemEngineCreateNativeSyncMediaPlayerRequest") {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("playerId")
            generator.writeNumber(playerId)
            generator.writeFieldName("syncMediaTimelineId")
            generator.writeNumber(syncMediaTimelineId)
            // Unlike the option objects, syncMediaFormat is not wrapped in an object here, so
            // SyncMediaFormat.serialize must itself write exactly one value after this field name.
            generator.writeFieldName("syncMediaFormat")
            syncMediaFormat.serialize(generator)
            generator.writeFieldName("publicationHashSignature")
            generator.writeString(publicationHashSignature)
            generator.writeFieldName("readerDocumentIndexes")
            generator.writeStartArray()
            // Each index is written as a number in list order; for listOf(3, 0, 3) the output is
            // [3,0,3].
            for (item in readerDocumentIndexes) {
                generator.writeNumber(item)
            }
            generator.writeEndArray()
        }

        companion object {
            fun parse(node: ObjectNode): CreateNativeSyncMediaPlayer {
                val playerId = node["playerId"]?.asInt()
                    ?: throw IOException("JsonParser: Property missing when parsing CreateNativeSyncMediaPlayer: 'playerId'")

                val syncMediaTimelineId = node["syncMediaTimelineId"]?.asInt()
                    ?: throw IOException("JsonParser: Property missing when parsing CreateNativeSyncMediaPlayer: 'syncMediaTimelineId'")

                // Any present node, whatever its JSON kind, goes to SyncMediaFormat.parse without
                // an object check, so that method decides what it accepts.
                val syncMediaFormat = node["syncMediaFormat"]?.let {
                    SyncMediaFormat.parse(it)
                } ?: throw IOException("JsonParser: Property missing when parsing CreateNativeSyncMediaPlayer: 'syncMediaFormat'")

                val publicationHashSignature = node["publicationHashSignature"]?.asText()
                    ?: throw IOException("JsonParser: Property missing when parsing CreateNativeSyncMediaPlayer: 'publicationHashSignature'")

                // Each element goes through asInt, so a non-numeric element becomes 0 instead of
                // raising an error.
                val readerDocumentIndexes = node["readerDocumentIndexes"]?.map {
                    it.asInt()
                } ?: throw IOException("JsonParser: Property missing when parsing CreateNativeSyncMediaPlayer: 'readerDocumentIndexes'")

                // playerId and syncMediaTimelineId are both Int, so swapping these positional
                // arguments would still compile and silently exchange the two ids.
                return CreateNativeSyncMediaPlayer(
                    playerId,
                    syncMediaTimelineId,
                    syncMediaFormat,
                    publicationHashSignature,
                    readerDocumentIndexes,
                )
            }
        }
    }
}
