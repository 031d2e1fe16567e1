/*
 * Describes one custom font to load and converts it to and from JSON with Jackson. It holds the
 * family, optional stretch, style and weight descriptors, the media type, and a file path or web
 * source. serialize always writes family and mediaType, and writes each optional field only when
 * it is set. parse treats family and mediaType as required and maps any absent optional property
 * to null, so fields that serialize leaves out come back as null.
 */
package com.telnetro.readingsystem.base

import com.telnetro.core.io.base.MediaType
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
  * A custom font face to load.
  */
data class PublicationStyleFontFace (
    /**
      * Name for the font e.g. "Open Sans".
      */
    val family: String,
    /**
      * Should the font be normal, condensed, or expanded in width? e.g. "100%" or "ultra-condensed"
      */
    val fontStretch: String? = null,
    /**
      * Normal, italic or oblique font style e.g. "normal".
      */
    val fontStyle: String? = null,
    /**
      * Font weight is the boldness or thickness of a typeface e.g. "400", "normal", "bold".
      */
    val fontWeight: String? = null,
    /**
      * The media type of the font file.
      */
    val mediaType: MediaType,
    /**
      * Path of the font file to load, e.g. `fonts/OpenSans-Regular.woff`.
      */
    val src: String? = null,
    /**
      * Web source of the font to load.
      */
    val srcUrl: String? = null
) 
{
    /**
     * Writes name/value pairs only, with no surrounding start or end object, so the caller owns
     * the enclosing JSON object.
     */
    fun serialize(generator: JsonGenerator) {
        generator.writeFieldName("family")
        generator.writeString(family)
        // Null optional fields are skipped entirely rather than written as JSON null. parse
        // restores them as null because it treats a missing property as null.
        if (fontStretch != null) {
            generator.writeFieldName("fontStretch")
            generator.writeString(fontStretch)
        }
        if (fontStyle != null) {
            generator.writeFieldName("fontStyle")
            generator.writeString(fontStyle)
        }
        if (fontWeight != null) {
            generator.writeFieldName("fontWeight")
            generator.writeString(fontWeight)
        }
        generator.writeFieldName("mediaType")
        // mediaType writes its own value after the field name, so it must produce exactly one JSON
        // value for the output to stay well formed.
        mediaType.serialize(generator)
        if (src != null) {
            generator.writeFieldName("src")
            generator.writeString(src)
        }
        if (srcUrl != null) {
            generator.writeFieldName("srcUrl")
            generator.writeString(srcUrl)
        }
    }
    
    companion object {
        fun parse(node: ObjectNode): PublicationStyleFontFace {
            // Only family and mediaType are required. If either is missing, parse throws an
            // IOException that names the property.
            val family = node.get("family").let {
                if (it === null) {
                    throw IOException("JsonParser: Property missing when parsing PublicationStyleFontFace: 'family'")
                }
                it.asText()
            }
            val fontStretch = node.get("fontStretch").let {
                if (it === null) {
                    null
                } else {
                    it.asText()
                }
            }
            val fontStyle = node.get("fontStyle").let {
                if (it === null) {
                    null
                } else {
                    it.asText()
                }
            }
            val fontWeight = node.get("fontWeight").let {
                if (it === null) {
                    null
                } else {
                    it.asText()
                }
            }
            val mediaType = node.get("mediaType").let {
                if (it === null) {
                    throw IOException("JsonParser: Property missing when parsing PublicationStyleFontFace: 'mediaType'")
                }
                MediaType.parse(it)
            }
            val src = node.get("src").let {
                if (it === null) {
                    null
                } else {
                    it.asText()
                }
            }
            // src and srcUrl may both be absent; parse does not check that either one is set.
            val srcUrl = node.get("srcUrl").let {
                if (it === null) {
                    null
                } else {
                    it.asText()
                }
            }
            return PublicationStyleFontFace(
                family = family,
                fontStretch = fontStretch,
                fontStyle = fontStyle,
                fontWeight = fontWeight,
                mediaType = mediaType,
                src = src,
                srcUrl = srcUrl
            )
        }
    }
}
