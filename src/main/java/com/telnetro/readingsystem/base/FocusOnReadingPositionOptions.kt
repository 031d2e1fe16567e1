/*
 * Holds three boolean choices about where focus should land on a reading position and converts
 * them to and from JSON. parse reads them from an already-parsed object node. serialize writes the
 * same three fields into an object the caller has already opened, so a value written between
 * writeStartObject and writeEndObject and then read back with parse compares equal.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

data class FocusOnReadingPositionOptions(val focusOnPageContainer: Boolean, val focusOnPageBodyElement: Boolean, val focusNearContentLocation: Boolean) {

    companion object {

        /**
         * Every property must be present, or an IOException names the missing one. A present value
         * of the wrong type is coerced by Jackson's asBoolean: the number 1 gives true, while JSON
         * null or arbitrary text gives false.
         */
        @Throws(IOException::class)
        fun parse(node: ObjectNode): FocusOnReadingPositionOptions {
            val focusOnPageContainerNode = node.get("focusOnPageContainer") ?: throw IOException("JsonParser: Property missing when parsing FocusOnReadingPositionOptions: 'focusOnPageContainer'")
            val focusOnPageContainer = focusOnPageContainerNode.asBoolean()
            val focusOnPageBodyElementNode = node.get("focusOnPageBodyElement") ?: throw IOException("JsonParser: Property missing when parsing FocusOnReadingPositionOptions: 'focusOnPageBodyElement'")
            val focusOnPageBodyElement = focusOnPageBodyElementNode.asBoolean()
            val focusNearContentLocationNode = node.get("focusNearContentLocation") ?: throw IOException("JsonParser: Property missing when parsing FocusOnReadingPositionOptions: 'focusNearContentLocation'")
            val focusNearContentLocation = focusNearContentLocationNode.asBoolean()

            return FocusOnReadingPositionOptions(focusOnPageContainer, focusOnPageBodyElement, focusNearContentLocation)
        }
    }

    fun serialize(generator: JsonGenerator) {
        generator.writeFieldName("focusOnPageContainer")
        generator.writeBoolean(focusOnPageContainer)
        generator.writeFieldName("focusOnPageBodyElement")
        generator.writeBoolean(focusOnPageBodyElement)
        generator.writeFieldName("focusNearContentLocation")
        generator.writeBoolean(focusNearContentLocation)
    }
}
