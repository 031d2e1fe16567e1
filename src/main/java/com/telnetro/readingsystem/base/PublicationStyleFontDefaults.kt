package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
  * Preferred fallback fonts to use when font-family is empty or unspecified and the renderer is deciding which specific font to use for each generic font family.
  */
data class PublicationStyleFontDefaults (
    /**
      * Cursive generic font family e.g this font family will be used for font-family: cursive.
      */
    val cursive: String? = null,
    /**
      * An alternative font to the default font, e.g. Times if the default font is Helvetica.
      */
    val fallback: String,
    /**
      * Fantasy generic font family e.g this font family will be used for font-family: fantasy.
      */
    val fantasy: String? = null,
    /**
      * Monospace generic font family e.g this font family will be used for font-family: monospace.
      */
    val monospace: String? = null,
    /**
      * Sans serif generic font family e.g this font family will be used for font-family: sans-serif.
      */
    val sansSerif: String? = null,
    /**
      * Serif generic font family e.g this font family will be used for font-family: serif.
      */
    val serif: String? = null
) 
{
    /**
     * Writes every generic family. Unset families are written as explicit JSON null, while
     * fallback is always written as a string.
     */
    fun serialize(generator: JsonGenerator) {
        if (cursive != null) {
            generator.writeFieldName("cursive")
            generator.writeString(cursive)
        } else {
            generator.writeNullField("cursive")
        }
        generator.writeFieldName("fallback")
        generator.writeString(fallback)
        if (fantasy != null) {
            generator.writeFieldName("fantasy")
            generator.writeString(fantasy)
        } else {
            generator.writeNullField("fantasy")
        }
        if (monospace != null) {
            generator.writeFieldName("monospace")
            generator.writeString(monospace)
        } else {
            generator.writeNullField("monospace")
        }
        if (sansSerif != null) {
            generator.writeFieldName("sansSerif")
            generator.writeString(sansSerif)
        } else {
            generator.writeNullField("sansSerif")
        }
        if (serif != null) {
            generator.writeFieldName("serif")
            generator.writeString(serif)
        } else {
            generator.writeNullField("serif")
        }
    }
    
    companion object {
        /**
         * Only fallback is required, and a missing fallback throws an IOException. Each generic
         * family may be absent or JSON null, and both cases become null. Because of this, output
         * from serialize parses back to an equal value.
         */
        fun parse(node: ObjectNode): PublicationStyleFontDefaults {
            val cursive = node.get("cursive").let {
                if (it === null) {
                    null
                } else {
                    if (it.isNull()) {
                        null
                    } else {
                        it.asText()
                    }
                }
            }
            // No null check is made here, so a JSON null fallback becomes the string "null"
            // through asText.
            val fallback = node.get("fallback").let {
                if (it === null) {
                    throw IOException("JsonParser: Property missing when parsing PublicationStyleFontDefaults: 'fallback'")
                }
                it.asText()
            }
            val fantasy = node.get("fantasy").let {
                if (it === null) {
                    null
                } else {
                    if (it.isNull()) {
                        null
                    } else {
                        it.asText()
                    }
                }
            }
            val monospace = node.get("monospace").let {
                if (it === null) {
                    null
                } else {
                    if (it.isNull()) {
                        null
                    } else {
                        it.asText()
                    }
                }
            }
            val sansSerif = node.get("sansSerif").let {
                if (it === null) {
                    null
                } else {
                    if (it.isNull()) {
                        null
                    } else {
                        it.asText()
                    }
                }
            }
            val serif = node.get("serif").let {
                if (it === null) {
                    null
                } else {
                    if (it.isNull()) {
                        null
                    } else {
                        it.asText()
                    }
                }
            }
            return PublicationStyleFontDefaults(
                cursive = cursive,
                fallback = fallback,
                fantasy = fantasy,
                monospace = monospace,
                sansSerif = sansSerif,
                serif = serif
            )
        }
    }
}
