/*
 * Holds the EPUB reader settings as an immutable data class and converts them to and from JSON
 * with Jackson. serialize streams each setting as a field into an object the caller has already
 * opened. It wraps every nested options value in its own object and hands it to that value's
 * serialize. parse in the companion works the other way on a tree node: it reads each key on its
 * own, falls back to the constructor default when a key is absent, and throws IOException when a
 * nested value is not an object. The defaults in parse repeat those in the constructor, so the two
 * must change together.
 */
package com.telnetro.readingsystem.formatadapter.epub

import com.telnetro.readingsystem.base.ReaderPublicationClipboardOptions
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * Configuration for the EPUB content
 *
 * @property allowAudioElementAutoplay Enable audio element autoplay.
 * @property allowDocumentScripting Enable document scripting.
 * @property allowVideoElementAutoplay Enable video element autoplay.
 * @property contentBlockOptions Content Block Options.
 * @property contentProcessingOptions Content Processing Options.
 * @property customPublicationCss Custom CSS options for the publication.
 * @property documentSectioningOptions Document Sectioning Options.
 * @property elementWhitelistOptions Element Whitelist Options.
 * @property fixedLayoutStyleOptions Fixed Layout Style Options.
 * @property includeContentLocationInPointerMoveEvents Include the content location in pointer move events.
 * @property mediaOverlayOptions Media Overlay Options.
 * @property pageCountEstimationAlgorithm Page Count Estimation Algorithm.
 * @property preventDefaultContextMenuOnMediaElements Prevent the default context menu in media elements.
 * @property reflowOptions Reflow Options.
 * @property remoteResourcesNonScriptedDocumentsOptions Remote resource options for non-scripted documents.
 * @property remoteResourcesScriptedDocumentsOptions Remote resource options for scripted documents.
 * @property textSplitOptions Text Split Options.
 * @property clipboardOptions Clipboard Options.
 * @property defaultLocatorUrl Default Locator URL.
 * @property preventDefaultContextMenu Prevent the default context menu.
 * @property preventDragAndDropActions Prevent drag-and-drop actions.
 */
data class EpubReaderPublicationOptions(
    val allowAudioElementAutoplay: Boolean = true,
    val allowDocumentScripting: Boolean = true,
    val allowVideoElementAutoplay: Boolean = true,
    val contentBlockOptions: EpubContentBlockOptions = EpubContentBlockOptions(),
    val contentProcessingOptions: EpubContentProcessingOptions = EpubContentProcessingOptions(),
    val customPublicationCss: EpubReaderPublicationCustomCssOptions = EpubReaderPublicationCustomCssOptions(),
    val documentSectioningOptions: EpubDocumentSectioningOptions = EpubDocumentSectioningOptions(),
    val elementWhitelistOptions: EpubElementWhitelistOptions = EpubElementWhitelistOptions(),
    val enableMediaStreaming: Boolean = false,
    val fixedLayoutStyleOptions: EpubFixedLayoutStyleOptions = EpubFixedLayoutStyleOptions(),
    val includeContentLocationInPointerMoveEvents: Boolean = false,
    val mediaOverlayOptions: EpubMediaOverlayOptions = EpubMediaOverlayOptions(),
    val pageCountEstimationAlgorithm: EpubPageCountEstimationAlgorithm = EpubPageCountEstimationAlgorithm.FileSize,
    val preventDefaultContextMenuOnMediaElements: Boolean = false,
    val reflowOptions: EpubReflowOptions = EpubReflowOptions(),
    val remoteResourcesNonScriptedDocumentsOptions: EpubRemoteResourceOptions = EpubRemoteResourceOptions(),
    val remoteResourcesScriptedDocumentsOptions: EpubRemoteResourceOptions = EpubRemoteResourceOptions(),
    val textSplitOptions: EpubTextNodeSplitOptions = EpubTextNodeSplitOptions(),
    val additionalLocatorUrls: List<String> = emptyList(),
    val clipboardOptions: ReaderPublicationClipboardOptions = ReaderPublicationClipboardOptions(),
    val defaultLocatorUrl: String? = null,
    val preventDefaultContextMenu: Boolean = false,
    val preventDragAndDropActions: Boolean = true,
) {

    // Writes only field name and value pairs, never its own braces, so the caller must call
    // writeStartObject before and writeEndObject after. Otherwise the generator rejects a field
    // name written outside an object. Fields go out in constructor order, but parse looks each key
    // up by name, so the order carries no meaning. Every field except defaultLocatorUrl is written
    // on every call, even when it holds its default.
    fun serialize(generator: JsonGenerator) {
        // Plain flags are written as a field name followed by a JSON true or false literal, which
        // parse reads back with asBoolean.
        generator.writeFieldName("allowAudioElementAutoplay")
        generator.writeBoolean(allowAudioElementAutoplay)


        generator.writeFieldName("allowDocumentScripting")
        generator.writeBoolean(allowDocumentScripting)


        generator.writeFieldName("allowVideoElementAutoplay")
        generator.writeBoolean(allowVideoElementAutoplay)


        // Each nested options value follows the same pattern: this method opens and closes the
        // object, and the child's serialize fills in only its fields, matching this method's own
        // contract. Dropping the start or end call would spill the child's fields into the parent
        // object or leave the generator unbalanced.
        generator.writeFieldName("contentBlockOptions")
        generator.writeStartObject()
        contentBlockOptions.serialize(generator)
        generator.writeEndObject()

        generator.writeFieldName("contentProcessingOptions")
        generator.writeStartObject()
        contentProcessingOptions.serialize(generator)
        generator.writeEndObject()

        generator.writeFieldName("customPublicationCss")
        generator.writeStartObject()
        customPublicationCss.serialize(generator)
        generator.writeEndObject()

        generator.writeFieldName("documentSectioningOptions")
        generator.writeStartObject()
        documentSectioningOptions.serialize(generator)
        generator.writeEndObject()

        generator.writeFieldName("elementWhitelistOptions")
        generator.writeStartObject()
        elementWhitelistOptions.serialize(generator)
        generator.writeEndObject()


        generator.writeFieldName("enableMediaStreaming")
        generator.writeBoolean(enableMediaStreaming)


        generator.writeFieldName("fixedLayoutStyleOptions")
        generator.writeStartObject()
        fixedLayoutStyleOptions.serialize(generator)
        generator.writeEndObject()


        generator.writeFieldName("includeContentLocationInPointerMoveEvents")
        generator.writeBoolean(includeContentLocationInPointerMoveEvents)


        generator.writeFieldName("mediaOverlayOptions")
        generator.writeStartObject()
        mediaOverlayOptions.serialize(generator)
        generator.writeEndObject()

        // Written as an object like the other nested options. parse later picks the concrete
        // subtype from a type field inside that object, so the value only round-trips if that
        // field holds CHARACTERS or FILE_SIZE.
        generator.writeFieldName("pageCountEstimationAlgorithm")
        generator.writeStartObject()
        pageCountEstimationAlgorithm.serialize(generator)
        generator.writeEndObject()

        generator.writeFieldName("preventDefaultContextMenuOnMediaElements")
        generator.writeBoolean(preventDefaultContextMenuOnMediaElements)


        generator.writeFieldName("reflowOptions")
        generator.writeStartObject()
        reflowOptions.serialize(generator)
        generator.writeEndObject()

        generator.writeFieldName("remoteResourcesNonScriptedDocumentsOptions")
        generator.writeStartObject()
        remoteResourcesNonScriptedDocumentsOptions.serialize(generator)
        generator.writeEndObject()

        generator.writeFieldName("remoteResourcesScriptedDocumentsOptions")
        generator.writeStartObject()
        remoteResourcesScriptedDocumentsOptions.serialize(generator)
        generator.writeEndObject()


        generator.writeFieldName("textSplitOptions")
        generator.writeStartObject()
        textSplitOptions.serialize(generator)
        generator.writeEndObject()


        // Always written as an array, so an empty list appears as [] rather than being omitted.
        // Each entry becomes one JSON string, for example listOf("a", "b") gives ["a","b"].
        generator.writeFieldName("additionalLocatorUrls")
        generator.writeStartArray()
        additionalLocatorUrls.forEach { item -> generator.writeString(item) }
        generator.writeEndArray()


        generator.writeFieldName("clipboardOptions")
        generator.writeStartObject()
        clipboardOptions.serialize(generator)
        generator.writeEndObject()

        // The only optional field. A null URL writes nothing, and parse then finds the key missing
        // and returns null again, so absence in JSON and null in Kotlin mean the same thing.
        if (defaultLocatorUrl != null) {
            generator.writeFieldName("defaultLocatorUrl")
            generator.writeString(defaultLocatorUrl)
        }

        generator.writeFieldName("preventDefaultContextMenu")
        generator.writeBoolean(preventDefaultContextMenu)


        generator.writeFieldName("preventDragAndDropActions")
        generator.writeBoolean(preventDragAndDropActions)
    }

    companion object {
        /**
         * Builds the options in two stages: every key is first resolved to a local value, then all
         * of them are passed to the constructor by name. No key is required, so an empty object
         * yields the same result as EpubReaderPublicationOptions(). Keys this method does not look
         * up are ignored.
         */
        fun parse(node: ObjectNode): EpubReaderPublicationOptions {
            // A boolean key falls back to its default only when the key is absent, because the
            // elvis operator reacts to the Kotlin null from get. A present value, even a
            // non-boolean one, goes through Jackson's asBoolean conversion instead. This flag and
            // the next two default to true, as in the constructor.
            val allowAudioElementAutoplay_value =
                node.get("allowAudioElementAutoplay")?.asBoolean() ?: true

            val allowDocumentScripting_value =
                node.get("allowDocumentScripting")?.asBoolean() ?: true

            val allowVideoElementAutoplay_value =
                node.get("allowVideoElementAutoplay")?.asBoolean() ?: true

            // Nested options share one rule. An absent key gives the type's default instance, and
            // an object node is handed to that type's parse. Any other node kind, such as a string
            // or an array, stops the whole parse with an IOException that quotes the offending
            // node.
            val contentBlockOptions_value = node.get("contentBlockOptions")?.let { childNode ->
                if (childNode is ObjectNode) {
                    EpubContentBlockOptions.parse(childNode)
                } else {
                    throw IOException("JsonParser: Expected an object when parsing EpubContentBlockOptions. Actual: $childNode")
                }
            } ?: EpubContentBlockOptions()

            val contentProcessingOptions_value =
                node.get("contentProcessingOptions")?.let { childNode ->
                    if (childNode is ObjectNode) {
                        EpubContentProcessingOptions.parse(childNode)
                    } else {
                        throw IOException("JsonParser: Expected an object when parsing EpubContentProcessingOptions. Actual: $childNode")
                    }
                } ?: EpubContentProcessingOptions()

            val customPublicationCss_value =
                node.get("customPublicationCss")?.let { childNode ->
                    if (childNode is ObjectNode) {
                        EpubReaderPublicationCustomCssOptions.parse(childNode)
                    } else {
                        throw IOException("JsonParser: Expected an object when parsing EpubReaderPublicationCustomCssOptions. Actual: $childNode")
                    }
                } ?: EpubReaderPublicationCustomCssOptions()

            val documentSectioningOptions_value =
                node.get("documentSectioningOptions")?.let { childNode ->
                    if (childNode is ObjectNode) {
                        EpubDocumentSectioningOptions.parse(childNode)
                    } else {
                        throw IOException("JsonParser: Expected an object when parsing EpubDocumentSectioningOptions. Actual: $childNode")
                    }
                } ?: EpubDocumentSectioningOptions()

            val elementWhitelistOptions_value =
                node.get("elementWhitelistOptions")?.let { childNode ->
                    if (childNode is ObjectNode) {
                        EpubElementWhitelistOptions.parse(childNode)
                    } else {
                        throw IOException("JsonParser: Expected an object when parsing EpubElementWhitelistOptions. Actual: $childNode")
                    }
                } ?: EpubElementWhitelistOptions()

            // Defaults to false, matching the constructor; changing one default without the other
            // would make an omitted key differ from an omitted constructor argument.
            val enableMediaStreaming_value =
                node.get("enableMediaStreaming")?.asBoolean() ?: false

            val fixedLayoutStyleOptions_value =
                node.get("fixedLayoutStyleOptions")?.let { childNode ->
                    if (childNode is ObjectNode) {
                        EpubFixedLayoutStyleOptions.parse(childNode)
                    } else {
                        throw IOException("JsonParser: Expected an object when parsing EpubFixedLayoutStyleOptions. Actual: $childNode")
                    }
                } ?: EpubFixedLayoutStyleOptions()

            val includeContentLocationInPointerMoveEvents_value =
                node.get("includeContentLocationInPointerMoveEvents")?.asBoolean() ?: false

            val mediaOverlayOptions_value =
                node.get("mediaOverlayOptions")?.let { childNode ->
                    if (childNode is ObjectNode) {
                        EpubMediaOverlayOptions.parse(childNode)
                    } else {
                        throw IOException("JsonParser: Expected an object when parsing EpubMediaOverlayOptions. Actual: $childNode")
                    }
                } ?: EpubMediaOverlayOptions()

            // Unlike the other nested values this one is polymorphic, so the object's shape alone
            // cannot say which class to build; the type field chooses it, and a missing key gives
            // FileSize.
            val pageCountEstimationAlgorithm_value =
                node.get("pageCountEstimationAlgorithm")?.let { childNode ->
                    if (childNode is ObjectNode) {
                        // The type field is read as text and matched exactly. For example
                        // {"type":"FILE_SIZE"} goes to FileSize.parse, while "file_size" or any
                        // other spelling falls to the else branch and throws. The node must
                        // contain a type field for this lookup to yield a value.
                        when (val subType = childNode.get("type").asText()) {
                            "CHARACTERS" -> EpubPageCountEstimationAlgorithm.Character.parse(
                                childNode
                            )

                            "FILE_SIZE" -> EpubPageCountEstimationAlgorithm.FileSize.parse(
                                childNode
                            )

                            else -> throw IOException("JsonParser: Unknown subtype value when parsing EpubPageCountEstimationAlgorithm: '$subType'")
                        }
                    } else {
                        // Reached when the key holds something other than an object, such as the
                        // bare string FILE_SIZE; the subtype name must sit inside an object, not
                        // stand in for it.
                        throw IOException("JsonParser: Expected an object when parsing EpubPageCountEstimationAlgorithm. Actual: $childNode")
                    }
                } ?: EpubPageCountEstimationAlgorithm.FileSize

            val preventDefaultContextMenuOnMediaElements_value =
                node.get("preventDefaultContextMenuOnMediaElements")?.asBoolean() ?: false

            val reflowOptions_value =
                node.get("reflowOptions")?.let { childNode ->
                    if (childNode is ObjectNode) {
                        EpubReflowOptions.parse(childNode)
                    } else {
                        throw IOException("JsonParser: Expected an object when parsing EpubReflowOptions. Actual: $childNode")
                    }
                } ?: EpubReflowOptions()

            // Both remote resource settings use the same type and therefore the same parse and
            // error text. The message names the type, not the key, so it does not say which of the
            // two fields was malformed.
            val remoteResourcesNonScriptedDocumentsOptions_value =
                node.get("remoteResourcesNonScriptedDocumentsOptions")?.let { childNode ->
                    if (childNode is ObjectNode) {
                        EpubRemoteResourceOptions.parse(childNode)
                    } else {
                        throw IOException("JsonParser: Expected an object when parsing EpubRemoteResourceOptions. Actual: $childNode")
                    }
                } ?: EpubRemoteResourceOptions()

            val remoteResourcesScriptedDocumentsOptions_value =
                node.get("remoteResourcesScriptedDocumentsOptions")?.let { childNode ->
                    if (childNode is ObjectNode) {
                        EpubRemoteResourceOptions.parse(childNode)
                    } else {
                        throw IOException("JsonParser: Expected an object when parsing EpubRemoteResourceOptions. Actual: $childNode")
                    }
                } ?: EpubRemoteResourceOptions()

            val textSplitOptions_value =
                node.get("textSplitOptions")?.let { childNode ->
                    if (childNode is ObjectNode) {
                        EpubTextNodeSplitOptions.parse(childNode)
                    } else {
                        throw IOException("JsonParser: Expected an object when parsing EpubTextNodeSplitOptions. Actual: $childNode")
                    }
                } ?: EpubTextNodeSplitOptions()

            // Each array element is turned into text with asText, so a list of strings comes back
            // unchanged. A missing key gives an empty list, the same as the constructor default.
            val additionalLocatorUrls_value =
                node.get("additionalLocatorUrls")?.map { it.asText() } ?: emptyList()

            val clipboardOptions_value =
                node.get("clipboardOptions")?.let { childNode ->
                    if (childNode is ObjectNode) {
                        ReaderPublicationClipboardOptions.parse(childNode)
                    } else {
                        throw IOException("JsonParser: Expected an object when parsing ReaderPublicationClipboardOptions. Actual: $childNode")
                    }
                } ?: ReaderPublicationClipboardOptions()

            // No fallback is needed because the field is nullable: a missing key leaves the value
            // null, and serialize then skips the field as well.
            val defaultLocatorUrl_value = node.get("defaultLocatorUrl")?.asText()

            val preventDefaultContextMenu_value =
                node.get("preventDefaultContextMenu")?.asBoolean() ?: false

            // Together with the two autoplay flags and allowDocumentScripting, this is one of four
            // boolean settings whose default is true; the other boolean settings default to false.
            val preventDragAndDropActions_value =
                node.get("preventDragAndDropActions")?.asBoolean() ?: true

            // Named arguments tie each local value to its parameter. A new field therefore has to
            // be added to the constructor, to serialize and here; otherwise it quietly keeps its
            // constructor default after a round trip.
            return EpubReaderPublicationOptions(
                allowAudioElementAutoplay = allowAudioElementAutoplay_value,
                allowDocumentScripting = allowDocumentScripting_value,
                allowVideoElementAutoplay = allowVideoElementAutoplay_value,
                contentBlockOptions = contentBlockOptions_value,
                contentProcessingOptions = contentProcessingOptions_value,
                customPublicationCss = customPublicationCss_value,
                documentSectioningOptions = documentSectioningOptions_value,
                elementWhitelistOptions = elementWhitelistOptions_value,
                enableMediaStreaming = enableMediaStreaming_value,
                fixedLayoutStyleOptions = fixedLayoutStyleOptions_value,
                includeContentLocationInPointerMoveEvents = includeContentLocationInPointerMoveEvents_value,
                mediaOverlayOptions = mediaOverlayOptions_value,
                pageCountEstimationAlgorithm = pageCountEstimationAlgorithm_value,
                preventDefaultContextMenuOnMediaElements = preventDefaultContextMenuOnMediaElements_value,
                reflowOptions = reflowOptions_value,
                remoteResourcesNonScriptedDocumentsOptions = remoteResourcesNonScriptedDocumentsOptions_value,
                remoteResourcesScriptedDocumentsOptions = remoteResourcesScriptedDocumentsOptions_value,
                textSplitOptions = textSplitOptions_value,
                additionalLocatorUrls = additionalLocatorUrls_value,
                clipboardOptions = clipboardOptions_value,
                defaultLocatorUrl = defaultLocatorUrl_value,
                preventDefaultContextMenu = preventDefaultContextMenu_value,
                preventDragAndDropActions = preventDragAndDropActions_value
            )
        }
    }
}
