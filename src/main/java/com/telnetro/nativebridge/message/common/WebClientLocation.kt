/*
 * Models a position on the web client timeline as a sealed pair of JSON shapes. One shape carries
 * a full locator, and the other carries a publication ID and navigation item ID pair.
 * Serialization writes fields into a JSON object the caller has already opened: the base writes
 * 'type' first, then each subclass appends its own fields. Each subclass's companion parse reads
 * those fields back from an ObjectNode and throws IOException when a required one is missing.
 */
package com.telnetro.nativebridge.message.common

import locator.SimpleLocatorData
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * A specific location on the web client timeline
 */
sealed class WebClientLocation (
    /**
     * The location type
     */
    val type: WebClientLocationType,
) {
    /**
     * Writes only field entries, with no object braces, so the caller must have an object open;
     * subclasses call this first so 'type' precedes their own fields.
     */
    open fun serialize(generator: JsonGenerator) {
        generator.writeFieldName("type")
        this.type.serialize(generator)
    }

    class Locator (
        /**
         * A complete locator pointing at a specific position in the publication
         */
        val locator: SimpleLocatorData,
    ) : WebClientLocation (
        type = WebClientLocationType.LOCATOR,
    ) {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("locator")
            // The locator's fields go into a nested object opened and closed here, giving
            // "locator": {...} inside the outer object.
            generator.writeStartObject()
            this.locator.serialize(generator)
            generator.writeEndObject()
        }

        companion object {
            /**
             * Reads only the locator property; the 'type' field is neither read nor checked here.
             */
            fun parse(node: ObjectNode): Locator {
                val locatorNode = node.get("locator")
                        ?: throw IOException("JsonParser: Property missing when parsing Locator: 'locator'")
                // Rejects an array or scalar value so SimpleLocatorData.parse always receives an
                // ObjectNode.
                if (locatorNode !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing SimpleLocatorData. Actual: $locatorNode")
                }
                val locator = SimpleLocatorData.parse(locatorNode)
                return Locator(
                    locator = locator,
                )
            }
        }
    }

    class NavigationItem (
        /**
         * ID of the publication the navigation item is a part of
         */
        val publicationId: Int,
        /**
         * ID of the navigation item
         */
        val navigationItemId: Int,
    ) : WebClientLocation (
        type = WebClientLocationType.NAVIGATION_ITEM,
    ) {
        /**
         * For publicationId 7 and navigationItemId 42 this writes type "NAVIGATION_ITEM", then
         * publicationId 7, then navigationItemId 42.
         */
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("publicationId")
            generator.writeNumber(this.publicationId)
            generator.writeFieldName("navigationItemId")
            generator.writeNumber(this.navigationItemId)
        }

        companion object {
            fun parse(node: ObjectNode): NavigationItem {
                val publicationIdNode = node.get("publicationId")
                        ?: throw IOException("JsonParser: Property missing when parsing NavigationItem: 'publicationId'")
                // Jackson's asInt converts numeric text such as "12" to 12 and yields 0 for values
                // it cannot convert, including a JSON null.
                val publicationId = publicationIdNode.asInt()
                val navigationItemIdNode = node.get("navigationItemId")
                        ?: throw IOException("JsonParser: Property missing when parsing NavigationItem: 'navigationItemId'")
                val navigationItemId = navigationItemIdNode.asInt()
                return NavigationItem(
                    publicationId = publicationId,
                    navigationItemId = navigationItemId,
                )
            }
        }
    }
}
