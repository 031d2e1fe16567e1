/*
 * Models the responses a reading system engine sends across the native bridge, one for creating a
 * native sync media player and three for loading EPUB or PDF publications. Each nested class
 * passes its fixed type string to NativeBridgeMessage. Its serialize appends its own fields after
 * whatever the base writes, and its companion parse rebuilds it from an ObjectNode. Parsing goes
 * key by key: an absent key throws IOException naming the class and key, and nested values must be
 * objects before they go to their own parsers. Because the class is sealed, all its response kinds
 * are declared here.
 */
package com.telnetro.nativebridge.message.readingsystemengine

import com.telnetro.core.publication.base.ContentDocumentFlowMode
import com.telnetro.core.publication.base.ContentDocumentLayout
import com.telnetro.core.publication.base.PageProgressionDirection
import com.telnetro.core.publication.base.PublicationMetadataItem
import com.telnetro.core.publication.base.PublicationOrientation
import com.telnetro.core.publication.base.SyntheticSpreadBehavior
import com.telnetro.nativebridge.message.NativeBridgeMessage
import com.telnetro.readingsystem.base.ReaderPublicationData
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import xml.encryption.XmlEncryptionEntry
import app.publication.pdf.PdfPublicationMetadataData
import app.publication.document.PublicationData
import java.io.IOException

/**
 * The type string is passed unchanged to NativeBridgeMessage, and each subclass supplies its own
 * constant for it.
 */
sealed class ReadingSystemEngineIncomingResponse(type: String) : NativeBridgeMessage(type) {

    /**
     * Adds no fields here, so every subclass calls it first and only then writes its own fields.
     */
    override fun serialize(generator: JsonGenerator) {
        super.serialize(generator)
    }

    /**
     * Carries no payload: parse ignores the node it is given, and serialize writes only what the
     * base writes.
     */
    class CreateNativeSyncMediaPlayer : ReadingSystemEngineIncomingResponse("IReadingSystemEngineCreateNativeSyncMediaPlayerResponse") {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
        }

        companion object {
            fun parse(node: ObjectNode): CreateNativeSyncMediaPlayer {
                return CreateNativeSyncMediaPlayer()
            }
        }
    }

    /**
     * Pairs the reader-side publication data with the EPUB publication data and an integer id.
     */
    class LoadEpub(val readerPublication: ReaderPublicationData, val publication: PublicationData.EpubContentDocumentData, val publicationId: Int) : ReadingSystemEngineIncomingResponse("IReadingSystemEngineLoadEpubResponse") {
        /**
         * Each nested value is wrapped in writeStartObject and writeEndObject here, so
         * readerPublication.serialize and publication.writeTo must emit only field pairs, not
         * their own braces. Jackson's writeFieldName needs an open object, so the caller must have
         * started the enclosing object.
         */
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("readerPublication")
            generator.writeStartObject()
            readerPublication.serialize(generator)
            generator.writeEndObject()
            generator.writeFieldName("publication")
            generator.writeStartObject()
            publication.writeTo(generator)
            generator.writeEndObject()
            generator.writeFieldName("publicationId")
            generator.writeNumber(this.publicationId)
        }

        companion object {
            /**
             * Lookups are by name, so the order of keys in the incoming JSON does not matter even
             * though serialize writes them in a fixed order.
             */
            fun parse(node: ObjectNode): LoadEpub {
                // ObjectNode.get returns null only for an absent key. An explicit JSON null comes
                // back as a NullNode, which then fails the ObjectNode check below with the
                // "Expected an object" message.
                val readerPublicationNode = node.get("readerPublication")
                        ?: throw IOException("JsonParser: Property missing when parsing LoadEpub: 'readerPublication'")
                if (readerPublicationNode !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing ReaderPublicationData. Actual: " + readerPublicationNode)
                }
                val readerPublicationData = ReaderPublicationData.parse(readerPublicationNode)
                val publicationNode = node.get("publication")
                        ?: throw IOException("JsonParser: Property missing when parsing LoadEpub: 'publication'")
                if (publicationNode !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing PublicationData.Epub. Actual: " + publicationNode)
                }
                // EPUB publication decoding is delegated to EpubParser, whereas LoadPdf decodes
                // its publication inline.
                val publicationData = PublicationData.EpubContentDocumentData.EpubParser.fromJson(publicationNode)
                val publicationIdNode = node.get("publicationId")
                        ?: throw IOException("JsonParser: Property missing when parsing LoadEpub: 'publicationId'")
                // asInt does no type check: a text value such as "7" becomes 7, and a null or
                // non-numeric value becomes 0 instead of throwing.
                val publicationId = publicationIdNode.asInt()
                return LoadEpub(readerPublicationData, publicationData, publicationId)
            }
        }
    }

    /**
     * Same payload as LoadEpub, plus the XML encryption entries, in a mutable list that parse
     * fills in place.
     */
    class LoadEpubWithResourceProvider(val readerPublication: ReaderPublicationData, val publication: PublicationData.EpubContentDocumentData, val publicationId: Int, val xmlEncryptionEntries: MutableList<XmlEncryptionEntry>) : ReadingSystemEngineIncomingResponse("IReadingSystemEngineLoadEpubWithResourceProviderResponse") {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("readerPublication")
            generator.writeStartObject()
            readerPublication.serialize(generator)
            generator.writeEndObject()
            generator.writeFieldName("publication")
            generator.writeStartObject()
            publication.writeTo(generator)
            generator.writeEndObject()
            generator.writeFieldName("publicationId")
            generator.writeNumber(this.publicationId)
            generator.writeFieldName("xmlEncryptionEntries")
            // Each entry is wrapped in its own object braces here, so writeJson must write only
            // the entry's fields. An empty list is written as [].
            run {
                generator.writeStartArray()
                for (i in xmlEncryptionEntries) {
                    generator.writeStartObject()
                    i.writeJson(generator)
                    generator.writeEndObject()
                }
                generator.writeEndArray()
            }
        }

        companion object {
            fun parse(node: ObjectNode): LoadEpubWithResourceProvider {
                val readerPublicationNode = node.get("readerPublication")
                        ?: throw IOException("JsonParser: Property missing when parsing LoadEpubWithResourceProvider: 'readerPublication'")
                if (readerPublicationNode !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing ReaderPublicationData. Actual: " + readerPublicationNode)
                }
                val readerPublicationData = ReaderPublicationData.parse(readerPublicationNode)
                val publicationNode = node.get("publication")
                        ?: throw IOException("JsonParser: Property missing when parsing LoadEpubWithResourceProvider: 'publication'")
                if (publicationNode !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing PublicationData.Epub. Actual: " + publicationNode)
                }
                val publicationData = PublicationData.EpubContentDocumentData.EpubParser.fromJson(publicationNode)
                val publicationIdNode = node.get("publicationId")
                        ?: throw IOException("JsonParser: Property missing when parsing LoadEpubWithResourceProvider: 'publicationId'")
                val publicationId = publicationIdNode.asInt()
                // The key itself is required, but an empty array is accepted and yields an empty
                // list.
                val xmlEncryptionEntriesNode = node.get("xmlEncryptionEntries")
                        ?: throw IOException("JsonParser: Property missing when parsing LoadEpubWithResourceProvider: 'xmlEncryptionEntries'")
                val xmlEncryptionEntries: MutableList<XmlEncryptionEntry> = mutableListOf()
                // Iterating a JsonNode walks an array's elements. An object value yields its field
                // values and a scalar yields nothing, so "xmlEncryptionEntries": 5 produces an
                // empty list without an error.
                for (i in xmlEncryptionEntriesNode) {
                    if (i !is ObjectNode) {
                        throw IOException("JsonParser: Expected an object when parsing XmlEncryptionEntry. Actual: " + i)
                    }
                    // Entries keep the order of the JSON array, so serialize followed by parse
                    // gives back the same sequence.
                    xmlEncryptionEntries.add(XmlEncryptionEntry.fromJson(i))
                }
                return LoadEpubWithResourceProvider(readerPublicationData, publicationData, publicationId, xmlEncryptionEntries)
            }
        }
    }

    /**
     * Same shape as LoadEpub, but its publication is PDF data, which parse builds field by field.
     */
    class LoadPdf(val readerPublication: ReaderPublicationData, val publication: PublicationData.PdfContentDocumentData, val publicationId: Int) : ReadingSystemEngineIncomingResponse("IReadingSystemEngineLoadPdfResponse") {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("readerPublication")
            generator.writeStartObject()
            readerPublication.serialize(generator)
            generator.writeEndObject()
            generator.writeFieldName("publication")
            generator.writeStartObject()
            publication.writeTo(generator)
            generator.writeEndObject()
            generator.writeFieldName("publicationId")
            generator.writeNumber(this.publicationId)
        }

        companion object {
            fun parse(node: ObjectNode): LoadPdf {
                val readerPublicationNode = node.get("readerPublication")
                        ?: throw IOException("JsonParser: Property missing when parsing LoadPdf: 'readerPublication'")
                if (readerPublicationNode !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing ReaderPublicationData. Actual: " + readerPublicationNode)
                }
                val readerPublicationData = ReaderPublicationData.parse(readerPublicationNode)
                val publicationNode = node.get("publication")
                        ?: throw IOException("JsonParser: Property missing when parsing LoadPdf: 'publication'")
                if (publicationNode !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing PublicationData.Pdf. Actual: " + publicationNode)
                }
                // The PDF publication is decoded here, key by key, rather than by a parser on the
                // publication type. All eight keys are required. Enum-like values go to each
                // type's deserialize, and lists are checked element by element.
                val publicationData = run {
                    val publicationDataNode = publicationNode
                    val defaultLayoutNode = publicationDataNode.get("defaultLayout")
                            ?: throw IOException("JsonParser: Property missing when parsing Pdf: 'defaultLayout'")
                    val defaultLayoutData = ContentDocumentLayout.deserialize(defaultLayoutNode)
                    val hashSignatureNode = publicationDataNode.get("hashSignature")
                            ?: throw IOException("JsonParser: Property missing when parsing Pdf: 'hashSignature'")
                    // asText coerces without a type check, so a numeric hash signature is accepted
                    // and turned into its text form.
                    val hashSignatureData = hashSignatureNode.asText()
                    val pageProgressionDirectionNode = publicationDataNode.get("pageProgressionDirection")
                            ?: throw IOException("JsonParser: Property missing when parsing Pdf: 'pageProgressionDirection'")
                    val pageProgressionDirectionData = PageProgressionDirection.deserialize(pageProgressionDirectionNode)
                    val preferredFlowModeNode = publicationDataNode.get("preferredFlowMode")
                            ?: throw IOException("JsonParser: Property missing when parsing Pdf: 'preferredFlowMode'")
                    val preferredFlowModeData = ContentDocumentFlowMode.deserialize(preferredFlowModeNode)
                    val preferredOrientationNode = publicationDataNode.get("preferredOrientation")
                            ?: throw IOException("JsonParser: Property missing when parsing Pdf: 'preferredOrientation'")
                    val preferredOrientationData = PublicationOrientation.deserialize(preferredOrientationNode)
                    // The JSON key preferredSyntheticSpreadBehavior feeds the constructor
                    // parameter preferredSpreadBehavior at the end, so renaming either side means
                    // keeping that mapping in step.
                    val preferredSyntheticSpreadBehaviorNode = publicationDataNode.get("preferredSyntheticSpreadBehavior")
                            ?: throw IOException("JsonParser: Property missing when parsing Pdf: 'preferredSyntheticSpreadBehavior'")
                    val preferredSyntheticSpreadBehaviorData = SyntheticSpreadBehavior.deserialize(preferredSyntheticSpreadBehaviorNode)
                    val spineNode = publicationDataNode.get("spine")
                            ?: throw IOException("JsonParser: Property missing when parsing Pdf: 'spine'")
                    // Spine order follows the JSON array. A single entry that is not an object
                    // aborts the whole parse, so no partial spine is ever returned.
                    val spineData = ArrayList<com.telnetro.core.publication.base.ContentDocumentData>()
                    for (i in spineNode) {
                        if (i !is ObjectNode) {
                            throw IOException("JsonParser: Expected an object when parsing ContentDocumentData. Actual: " + i)
                        }
                        spineData.add(com.telnetro.core.publication.base.ContentDocumentData.parse(i))
                    }
                    val metadataNode = publicationDataNode.get("metadata")
                            ?: throw IOException("JsonParser: Property missing when parsing Pdf: 'metadata'")
                    if (metadataNode !is ObjectNode) {
                        throw IOException("JsonParser: Expected an object when parsing PdfPublicationMetadataData. Actual: " + metadataNode)
                    }
                    // The nested metadata object has four required keys: one list of items and
                    // three integer lists.
                    val metadataData = run {
                        val metadataDataNode = metadataNode
                        val allNode = metadataDataNode.get("all")
                                ?: throw IOException("JsonParser: Property missing when parsing PdfPublicationMetadataData: 'all'")
                        // A metadata item that is not an object throws. Otherwise items keep their
                        // JSON order.
                        val allData = ArrayList<PublicationMetadataItem>()
                        for (i in allNode) {
                            if (i !is ObjectNode) {
                                throw IOException("JsonParser: Expected an object when parsing PublicationMetadataItem. Actual: " + i)
                            }
                            allData.add(PublicationMetadataItem.parse(i))
                        }
                        val identifierIndexesNode = metadataDataNode.get("identifierIndexes")
                                ?: throw IOException("JsonParser: Property missing when parsing PdfPublicationMetadataData: 'identifierIndexes'")
                        // Values are collected with asInt into a list of Number, so [0, 3] yields
                        // 0 and 3, while a non-numeric element such as "x" becomes 0 instead of
                        // failing.
                        val identifierIndexesData = ArrayList<Number>()
                        for (i in identifierIndexesNode) {
                            identifierIndexesData.add(i.asInt())
                        }
                        val languageIndexesNode = metadataDataNode.get("languageIndexes")
                                ?: throw IOException("JsonParser: Property missing when parsing PdfPublicationMetadataData: 'languageIndexes'")
                        val languageIndexesData = ArrayList<Number>()
                        for (i in languageIndexesNode) {
                            languageIndexesData.add(i.asInt())
                        }
                        val titleIndexesNode = metadataDataNode.get("titleIndexes")
                                ?: throw IOException("JsonParser: Property missing when parsing PdfPublicationMetadataData: 'titleIndexes'")
                        val titleIndexesData = ArrayList<Number>()
                        for (i in titleIndexesNode) {
                            titleIndexesData.add(i.asInt())
                        }
                        // Constructor arguments are positional here, so their order must match
                        // PdfPublicationMetadataData's parameter order.
                        PdfPublicationMetadataData(allData, identifierIndexesData, languageIndexesData, titleIndexesData)
                    }
                    // Named arguments keep this call independent of the constructor's parameter
                    // order.
                    PublicationData.PdfContentDocumentData(defaultLayout = defaultLayoutData, hashSignature = hashSignatureData, pageProgressionDirection = pageProgressionDirectionData, preferredFlowMode = preferredFlowModeData, preferredOrientation = preferredOrientationData, preferredSpreadBehavior = preferredSyntheticSpreadBehaviorData, spine = spineData, metadata = metadataData)
                }
                // publicationId is read only after the whole publication has decoded, so a
                // malformed publication throws before a missing id is reported.
                val publicationIdNode = node.get("publicationId")
                        ?: throw IOException("JsonParser: Property missing when parsing LoadPdf: 'publicationId'")
                val publicationId = publicationIdNode.asInt()
                return LoadPdf(readerPublicationData, publicationData, publicationId)
            }
        }
    }

}
