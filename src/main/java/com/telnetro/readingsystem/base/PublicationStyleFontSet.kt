/*
 * Holds a font configuration, made of one defaults object, a list of font faces and a list of
 * selectors, and converts it to and from JSON through Jackson. serialize writes the three members
 * as fields into an object the caller has already opened. The companion parse reads them back from
 * an ObjectNode and hands each nested object to that type's own parse. defaults and fontFaces must
 * be present, while a missing selectors field yields an empty list.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

data class PublicationStyleFontSet(
    val defaults: PublicationStyleFontDefaults,
    val fontFaces: List<PublicationStyleFontFace>,
    val selectors: List<PublicationStyleFontSelector> = listOf()
) {

    /**
     * Writes fields only, with no enclosing braces, so the caller must call writeStartObject
     * before this and writeEndObject after it. Each nested value gets its own object opened and
     * closed here around its serialize call.
     */
    @Throws(IOException::class)
    fun serialize(gen: JsonGenerator) {
        gen.writeFieldName("defaults")

        gen.writeStartObject()
        
        this.defaults.serialize(gen)

        gen.writeEndObject()
        
        gen.writeFieldName("fontFaces")

        gen.writeStartArray()

        for (item in fontFaces) {
            gen.writeStartObject()
    
            item.serialize(gen)
    
            gen.writeEndObject()
        }

        gen.writeEndArray()
        
        // selectors is always written, so an empty list becomes an empty array.
        gen.writeFieldName("selectors")

        gen.writeStartArray()

        for (item in selectors) {
            gen.writeStartObject()
    
            item.serialize(gen)
    
            gen.writeEndObject()
        }

        gen.writeEndArray()
    }

    companion object {
        @Throws(IOException::class)
        fun parse(node: ObjectNode): PublicationStyleFontSet {
            // A missing defaults or fontFaces field ends the parse with an IOException, and
            // defaults must also be a JSON object.
            val defaultsNode = node.get("defaults")
                ?: throw IOException("JsonParser: Property missing when parsing PublicationStyleFontSet: 'defaults'")

            if (defaultsNode !is ObjectNode) {
                throw IOException("JsonParser: Expected an object when parsing PublicationStyleFontDefaults. Actual: $defaultsNode")
            }

            val defaultsValue = PublicationStyleFontDefaults.parse(defaultsNode)

            val fontFacesNode = node.get("fontFaces")
                ?: throw IOException("JsonParser: Property missing when parsing PublicationStyleFontSet: 'fontFaces'")
    
            val fontFacesValue = ArrayList<PublicationStyleFontFace>()

            // Each element must be an object; the first one that is not throws and discards the
            // faces already read.
            for (item in fontFacesNode) {
                if (item !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing PublicationStyleFontFace. Actual: $item")
                }
                fontFacesValue.add(PublicationStyleFontFace.parse(item))
            }
            
            val selectorsNode = node.get("selectors")
            
            // Only an absent field gives an empty list; present elements get the same object check
            // as font faces.
            val selectorsValue = if (selectorsNode == null) {
                listOf()
            } else {
                 val itemValues = ArrayList<PublicationStyleFontSelector>()

                 for (item in selectorsNode) {
                     if (item !is ObjectNode) {
                         throw IOException("JsonParser: Expected an object when parsing PublicationStyleFontSelector. Actual: $item")
                     }
                     itemValues.add(PublicationStyleFontSelector.parse(item))
                 }
                 
                 itemValues
            }

            return PublicationStyleFontSet(
                defaults = defaultsValue,
                fontFaces = fontFacesValue,
                selectors = selectorsValue
            )
        }
    }

}
