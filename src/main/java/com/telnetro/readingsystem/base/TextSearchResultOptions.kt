/*
 * Holds how a text search hit is widened and how many characters of context surround it, and
 * converts that to and from JSON fields. serialize writes three named fields into an object the
 * caller has already opened. parse reads them back and fills each absent field with the same
 * default the constructor uses.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

data class TextSearchResultOptions(
    val expandMode: TextSearchResultExpandMode = TextSearchResultExpandMode.EXPAND_TO_WORD_BOUNDARY,
    val numberOfCharactersAfter: Int = 40,
    val numberOfCharactersBefore: Int = 40,
) {
    @Throws(IOException::class)
    fun serialize(generator: JsonGenerator) {
        generator.writeFieldName("expandMode")
        this.expandMode.serialize(generator)

        generator.writeFieldName("numberOfCharactersAfter")
        generator.writeNumber(this.numberOfCharactersAfter)

        generator.writeFieldName("numberOfCharactersBefore")
        generator.writeNumber(this.numberOfCharactersBefore)
    }

    companion object {
        @Throws(IOException::class)
        fun parse(node: ObjectNode): TextSearchResultOptions {
            // A missing key gives the word-boundary default, but an explicit JSON null is still a
            // node, so it reaches TextSearchResultExpandMode.parse and fails there.
            val expandModeRaw = node["expandMode"]
            val expandMode = if (expandModeRaw == null) {
                TextSearchResultExpandMode.EXPAND_TO_WORD_BOUNDARY
            } else {
                TextSearchResultExpandMode.parse(expandModeRaw)
            }

            val numberOfCharactersAfterRaw = node["numberOfCharactersAfter"]
            val numberOfCharactersAfter = if (numberOfCharactersAfterRaw == null) {
                40
            } else {
                // asInt() does not fail on non-numeric input; a string such as "abc" becomes 0.
                numberOfCharactersAfterRaw.asInt()
            }

            val numberOfCharactersBeforeRaw = node["numberOfCharactersBefore"]
            val numberOfCharactersBefore = if (numberOfCharactersBeforeRaw == null) {
                40
            } else {
                numberOfCharactersBeforeRaw.asInt()
            }

            return TextSearchResultOptions(expandMode, numberOfCharactersAfter, numberOfCharactersBefore)
        }
    }
}
