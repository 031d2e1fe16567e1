package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

data class TextSearchQueryOptions(
    /**
     * If non-whitespace characters in the source and search string case should be ignored.
     * Default value is `true`
     */
    val ignoreCase: Boolean = true,
    /**
     * If diacritics (accents and other character marks) should be ignored.
     * Default value is `false`
     */
    val ignoreDiacritics: Boolean = false,
    /**
     * Options for what information that should be included in the search result.
     */
    val searchResultOptions: TextSearchResultOptions = TextSearchResultOptions(),
    /**
     * Options for how whitespace characters should be treated.
     * Default value is `COLLAPSE`
     */
    val whitespaceMode: TextSearchQueryWhitespaceMode = TextSearchQueryWhitespaceMode.COLLAPSE) {

    fun serialize(g: JsonGenerator) {

        g.writeFieldName("ignoreCase")
        g.writeBoolean(this.ignoreCase)

        g.writeFieldName("ignoreDiacritics")
        g.writeBoolean(this.ignoreDiacritics)

        // Always written even when equal to the default, so the output is complete and never
        // relies on defaults.
        g.writeFieldName("searchResultOptions"); run {
            g.writeStartObject()
            this.searchResultOptions.serialize(g)
            g.writeEndObject()
        }


        // Written as a bare string value, not an object, because the enum serializer emits a
        // single string.
        g.writeFieldName("whitespaceMode"); run {
            this.whitespaceMode.serialize(g)
        }

    }

    companion object {
        // @throws IOException
        fun parse(node: ObjectNode): TextSearchQueryOptions {
// Parse "ignoreCase"
            val ignoreCase: Boolean; run {
                // Every field here is optional and falls back to the constructor default when the
                // key is absent.
                val n = node["ignoreCase"]
                val unwrapped = if (n == null) {
 true
                } else {
                    // A present but non-boolean value is converted by asBoolean(), typically to
                    // false, which can override the default true.
                    n.asBoolean()
                }

                ignoreCase = unwrapped
            }
// Parse "ignoreDiacritics"
            val ignoreDiacritics: Boolean; run {
                val n = node["ignoreDiacritics"]
                val unwrapped = if (n == null) {
 false
                } else {
                    n.asBoolean()
                }

                ignoreDiacritics = unwrapped
            }
// Parse "searchResultOptions"
            val searchResultOptions: TextSearchResultOptions; run {
                val n = node["searchResultOptions"]
                val unwrapped = if (n == null) {
 TextSearchResultOptions()
                } else {
                    // Present but non-object values are rejected, whereas a missing key quietly
                    // uses default options.
                    if (n is ObjectNode) {
                        TextSearchResultOptions.parse(n)
                    } else {
                        throw IOException("JsonParser: Expected an object when parsing TextSearchResultOptions. Actual: $n")
                    }
                }

                searchResultOptions = unwrapped
            }
// Parse "whitespaceMode"
            val whitespaceMode: TextSearchQueryWhitespaceMode; run {
                val n = node["whitespaceMode"]
                val unwrapped = if (n == null) {
 // Keep these fallbacks in sync with the constructor defaults, or parsing an empty object would
 // differ from TextSearchQueryOptions().
 TextSearchQueryWhitespaceMode.COLLAPSE
                } else {
                    TextSearchQueryWhitespaceMode.parse(n)
                }

                whitespaceMode = unwrapped
            }

            return TextSearchQueryOptions(ignoreCase, ignoreDiacritics, searchResultOptions, whitespaceMode)
        }
    }
}
