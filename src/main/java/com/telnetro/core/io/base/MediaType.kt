package com.telnetro.core.io.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

/**
 * The MIME type of a resource.
 *
 * @property APPLICATION_EPUB_ZIP The MIME type used for EPUB documents.
 * @property APPLICATION_HTML The MIME type used for HTML documents.
 * @property APPLICATION_LPF_ZIP The MIME type used for LPF documents.
 * @property APPLICATION_NCX The MIME type used for NCX documents.
 * @property APPLICATION_OPF_PACKAGE The MIME type used for OPF package documents.
 * @property APPLICATION_PDF The MIME type used for PDF documents.
 * @property APPLICATION_SMIL The MIME type used for SMIL documents.
 * @property APPLICATION_XHTML The MIME type used for XHTML documents.
 * @property APPLICATION_VND_MS_OPENTYPE The MIME type used for OpenType font files.
 * @property APPLICATION_XML The MIME type used for XML documents.
 * @property APPLICATION_ZIP The MIME type used for ZIP files.
 * @property AUDIO_AAC The MIME type used for AAC audio files.
 * @property AUDIO_MPEG The MIME type used for MPEG audio files.
 * @property AUDIO_MP4 The MIME type used for MP4 audio files.
 * @property AUDIO_OGG The MIME type used for Ogg audio files.
 * @property AUDIO_WEBM The MIME type used for WebM audio files.
 * @property AUDIO_WAV The MIME type used for WAV audio files.
 * @property AUDIO_WAVE The MIME type used for WAVE audio files.
 * @property FONT_OTF The MIME type used for OpenType font files.
 * @property FONT_TTF The MIME type used for TrueType font files.
 * @property FONT_WOFF The MIME type used for WOFF font files.
 * @property FONT_WOFF2 The MIME type used for WOFF2 font files.
 * @property IMAGE_BMP The MIME type used for BMP image files.
 * @property IMAGE_PNG The MIME type used for PNG image files.
 * @property IMAGE_JPEG The MIME type used for JPEG image files.
 * @property IMAGE_SVG The MIME type used for SVG image files.
 * @property IMAGE_GIF The MIME type used for GIF image files.
 * @property TEXT_CSS The MIME type used for CSS files.
 * @property TEXT_JAVASCRIPT The MIME type used for JavaScript files.
 * @property TEXT_HTML The MIME type used for HTML documents.
 * @property VIDEO_MP4 The MIME type used for MP4 video files.
 * @property VIDEO_WEBM The MIME type used for WebM video files.
 */
enum class MediaType(val value: String) {
    APPLICATION_EPUB_ZIP("application/epub+zip"),
    APPLICATION_HTML("application/html"),
    APPLICATION_LPF_ZIP("application/lpf+zip"),
    APPLICATION_NCX("application/x-dtbncx+xml"),
    APPLICATION_OPF_PACKAGE("application/oebps-package+xml"),
    APPLICATION_PDF("application/pdf"),
    APPLICATION_SMIL("application/smil+xml"),
    APPLICATION_XHTML("application/xhtml+xml"),
    APPLICATION_VND_MS_OPENTYPE("application/vnd.ms-opentype"),
    APPLICATION_XML("application/xml"),
    APPLICATION_ZIP("application/zip"),
    AUDIO_AAC("audio/aac"),
    AUDIO_MPEG("audio/mpeg"),
    AUDIO_MP4("audio/mp4"),
    AUDIO_OGG("audio/ogg"),
    AUDIO_WEBM("audio/webm"),
    AUDIO_WAV("audio/wav"),
    /**
     * AUDIO_WAV and AUDIO_WAVE are separate constants, so each string parses to its own value.
     */
    AUDIO_WAVE("audio/wave"),
    /**
     * FONT_OTF and APPLICATION_VND_MS_OPENTYPE are distinct strings and parse to different
     * constants.
     */
    FONT_OTF("font/opentype"),
    FONT_TTF("font/truetype"),
    FONT_WOFF("font/woff"),
    FONT_WOFF2("font/woff2"),
    IMAGE_BMP("image/bmp"),
    IMAGE_PNG("image/png"),
    IMAGE_JPEG("image/jpeg"),
    IMAGE_SVG("image/svg+xml"),
    IMAGE_GIF("image/gif"),
    TEXT_CSS("text/css"),
    TEXT_JAVASCRIPT("text/javascript"),
    TEXT_HTML("text/html"),
    VIDEO_MP4("video/mp4"),
    VIDEO_WEBM("video/webm");

    /**
     * Writes only the bare string value, so parse can read it back with asText.
     */
    @Throws(IOException::class)
    fun serialize(generator: JsonGenerator) {
        generator.writeString(value)
    }

    companion object {
        // Maps each serialized value to its enum constant.
        private val valueMapper: Map<String, MediaType> by lazy {
            val map = HashMap<String, MediaType>()
            for (type in values()) {
                map[type.value] = type
            }
            map
        }

        @Throws(IOException::class)
        fun parse(node: JsonNode): MediaType {
            // Lookup is exact and case-sensitive, with no trimming or parameters, so "text/html;
            // charset=utf-8" or "TEXT/HTML" fails.
            return valueMapper[node.asText()]
                ?: throw IOException("JsonParser: Unexpected enum value for MediaType: '$node'")
        }
    }
}
