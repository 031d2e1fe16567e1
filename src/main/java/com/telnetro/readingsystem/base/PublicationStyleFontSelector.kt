package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * Binds a font family to the parts of a publication matched by a CSS selector.
 */
data class PublicationStyleFontSelector (
    /**
      * Name for the font e.g. "Open Sans".
      */
    val family: String,
    /**
      * CSS selector that determines which parts of the publication will have the font applied. e.g. "h1" means that the font will be applied to all headers on level one.
      */
    val selector: String
) 
{
    fun serialize(generator: JsonGenerator) {
        generator.writeFieldName("family")
        generator.writeString(family)
        generator.writeFieldName("selector")
        generator.writeString(selector)
    }
    
    companion object {
        /**
         * Both family and selector are required, and a missing one throws an IOException. A JSON
         * null value is not rejected here and becomes the string "null" through asText.
         */
        fun parse(node: ObjectNode): PublicationStyleFontSelector {
            val family = node.get("family").let {
                if (it === null) {
                    throw IOException("JsonParser: Property missing when parsing PublicationStyleFontSelector: 'family'")
                }
                it.asText()
            }
            val selector = node.get("selector").let {
                if (it === null) {
                    throw IOException("JsonParser: Property missing when parsing PublicationStyleFontSelector: 'selector'")
                }
                it.asText()
            }
            return PublicationStyleFontSelector(
                family = family,
                selector = selector
            )
        }
    }
}
