package com.telnetro.readingsystem.formatadapter.epub

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

enum class EpubRemoteResourceWhitelistDirectiveDirective(val value: String) {
    /**
     * Defines valid sources for Web Workers and nested browsing contexts loaded using elements such as <frame> and <iframe>.
     */
    CHILD_SRC("child-src"),

    /**
     * Restricts the URLs that can be loaded using script interfaces
     */
    CONNECT_SRC("connect-src"),

    /**
     * Serves as a fallback for the other fetch directives.
     */
    DEFAULT_SRC("default-src"),

    /**
     * Specifies valid sources for fonts loaded using @font-face.
     */
    FONT_SRC("font-src"),

    /**
     * Specifies valid sources for nested browsing contexts, for example, loaded via <iframe> or <frame>.
     */
    FRAME_SRC("frame-src"),

    /**
     * Specifies valid sources of images and favicons.
     */
    IMG_SRC("img-src"),

    /**
     * Specifies valid sources for loading media using the <audio> , <video> and <track> elements.
     */
    MEDIA_SRC("media-src"),

    /**
     * Specifies valid sources for the <object>, <embed>, and <applet> elements.
     */
    OBJECT_SRC("object-src"),

    /**
     * Specifies valid sources for JavaScript.
     */
    SCRIPT_SRC("script-src"),

    /**
     * Specifies valid sources for stylesheets.
     */
    STYLE_SRC("style-src");

    /**
     * Writes the hyphenated wire value, so serialize and parse round-trip through the same string.
     */
    fun serialize(generator: JsonGenerator) {
        generator.writeString(value)
    }

    companion object {
        /**
         * Keys are the value strings, so each entry's value must stay unique or a later entry
         * would replace an earlier one in the map.
         */
        private val valueMapper: Map<String, EpubRemoteResourceWhitelistDirectiveDirective> by lazy {
            buildMap {
                EpubRemoteResourceWhitelistDirectiveDirective.entries.forEach {
                    put(it.value, it)
                }
            }
        }

        /**
         * Matches the lowercase hyphenated wire value such as "img-src", not the Kotlin entry
         * name; an unknown value throws IOException.
         */
        fun parse(node: JsonNode): EpubRemoteResourceWhitelistDirectiveDirective {
            return valueMapper[node.asText()]
                ?: throw IOException("JsonParser: Unexpected enum value for EpubRemoteResourceWhitelistDirectiveDirective: '$node'")
        }
    }
}
