/*
 * Bundles reading style settings (font family, font set, scale factors, spacing, margins, palette,
 * alignment and typography reset) and maps them to and from JSON with Jackson. serialize writes
 * the members as named fields, in declaration order, into an object the caller has opened, and
 * hands nested values to their own serialize or serializeFields methods. The companion parse looks
 * each field up by name, so field order in the input does not matter, and it substitutes the
 * constructor's default for any field that is absent. Nested objects are type-checked before they
 * are handed on, and a wrong type ends the whole parse with an IOException.
 */
package com.telnetro.readingsystem.base

import com.telnetro.core.base.Length
import com.telnetro.core.base.RectMargins
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * Every parameter has a default, so PublicationStyleOptions() is a complete value; parse falls
 * back to these same defaults field by field.
 */
data class PublicationStyleOptions(
    val defaultFontFamily: PublicationStyleOptionsDefaultFontFamily = PublicationStyleOptionsDefaultFontFamily.SERIF,
    val disableCssAnimations: Boolean = false,
    val fontSet: PublicationStyleFontSet? = null,
    val fontSizeScaleFactor: Double = 1.0,
    val letterSpacing: Length? = null,
    val lineHeightScaleFactor: Double = 1.0,
    val pageMargins: RectMargins? = null,
    val palette: PublicationStylePalette? = null,
    val removePublicationDefinedHorizontalPageMargins: Boolean = false,
    val textAlignment: PublicationStyleTextAlignmentOptions? = null,
    val typographyResetOptions: PublicationStyleTypographyResetOptions = PublicationStyleTypographyResetOptions(),
    val wordSpacing: Length? = null
) {

    /**
     * Writes only fields, so the caller brackets the call with writeStartObject and
     * writeEndObject. Most nullable members are written as an explicit JSON null when unset, and
     * parse maps that null back to null.
     */
    @Throws(IOException::class)
    fun serialize(gen: JsonGenerator) {
        // No object is opened around this value; its own serialize writes whatever follows the
        // field name.
        gen.writeFieldName("defaultFontFamily")

        
        this.defaultFontFamily.serialize(gen)


        
        gen.writeFieldName("disableCssAnimations")
    
        
        gen.writeBoolean(this.disableCssAnimations)

        // fontSet is a val, so the null check smart-casts it and this.fontSet can be used as
        // non-null inside the branch.
        if (fontSet != null) {
            gen.writeFieldName("fontSet")

            gen.writeStartObject()
            
            this.fontSet.serialize(gen)

            gen.writeEndObject()
        } else {
            gen.writeNullField("fontSet")
        }
        
        gen.writeFieldName("fontSizeScaleFactor")
    
        
        // The value is written as a JSON number; the default scale appears as 1.0.
        gen.writeNumber(this.fontSizeScaleFactor)

        if (letterSpacing != null) {
            gen.writeFieldName("letterSpacing")

            gen.writeStartObject()
            
            // Length exposes serializeFields rather than serialize, and the braces around its
            // fields come from here.
            this.letterSpacing.serializeFields(gen)

            gen.writeEndObject()
        } else {
            gen.writeNullField("letterSpacing")
        }
        
        gen.writeFieldName("lineHeightScaleFactor")
    
        
        gen.writeNumber(this.lineHeightScaleFactor)
        // When pageMargins is null, no field is written at all. parse reads a missing field as
        // null, so the value still comes back as null.
        if (pageMargins != null) {
            gen.writeFieldName("pageMargins")

            gen.writeStartObject()
            
            this.pageMargins.serializeFields(gen)

            gen.writeEndObject()
        }

        if (palette != null) {
            gen.writeFieldName("palette")

            gen.writeStartObject()
            
            this.palette.serialize(gen)

            gen.writeEndObject()
        } else {
            gen.writeNullField("palette")
        }
        
        gen.writeFieldName("removePublicationDefinedHorizontalPageMargins")
    
        
        gen.writeBoolean(this.removePublicationDefinedHorizontalPageMargins)

        if (textAlignment != null) {
            gen.writeFieldName("textAlignment")

            gen.writeStartObject()
            
            this.textAlignment.serialize(gen)

            gen.writeEndObject()
        } else {
            gen.writeNullField("textAlignment")
        }
        
        // typographyResetOptions is never null, so it is always written as an object.
        gen.writeFieldName("typographyResetOptions")

        gen.writeStartObject()
                
        this.typographyResetOptions.serialize(gen)

        gen.writeEndObject()
        
        if (wordSpacing != null) {
            gen.writeFieldName("wordSpacing")

            gen.writeStartObject()
            
            this.wordSpacing.serializeFields(gen)

            gen.writeEndObject()
        } else {
            gen.writeNullField("wordSpacing")
        }
    }

    companion object {
        @Throws(IOException::class)
        fun parse(node: ObjectNode): PublicationStyleOptions {
            // A missing field falls back to SERIF. A present node goes to the enum's parse with no
            // type check here.
            val defaultFontFamilyNode = node.get("defaultFontFamily")
            val defaultFontFamilyValue = if (defaultFontFamilyNode == null) {
                PublicationStyleOptionsDefaultFontFamily.SERIF
            } else {
                PublicationStyleOptionsDefaultFontFamily.parse(defaultFontFamilyNode)
            }
            
            val disableCssAnimationsNode = node.get("disableCssAnimations")
            
            // Only an absent field gives false. A present value goes through Jackson's asBoolean,
            // where true, the text "true" or an integer other than 0 give true.
            val disableCssAnimationsValue = if (disableCssAnimationsNode == null) {
                false
            } else {
                 disableCssAnimationsNode.asBoolean()
            }
            
            val fontSetNode = node.get("fontSet")
            
            // Both a missing field and an explicit JSON null yield null, which matches what
            // serialize writes for a null fontSet.
            val fontSetValue = if (fontSetNode == null || fontSetNode.isNull) {
                null
            } else {
                 if (fontSetNode !is ObjectNode) {
                     throw IOException("JsonParser: Expected an object when parsing PublicationStyleFontSet. Actual: $fontSetNode")
                 }
                 PublicationStyleFontSet.parse(fontSetNode)
            }
            
            val fontSizeScaleFactorNode = node.get("fontSizeScaleFactor")
            
            // Only an absent field gives 1.0. A present value goes through asDouble, so 1.25 stays
            // 1.25, the text "1.5" becomes 1.5, and a JSON null or other non-numeric value becomes
            // 0.0.
            val fontSizeScaleFactorValue = if (fontSizeScaleFactorNode == null) {
                1.0
            } else {
                 fontSizeScaleFactorNode.asDouble()
            }
            
            val letterSpacingNode = node.get("letterSpacing")
            
            // Follows the fontSet pattern: null for a missing field or JSON null, otherwise the
            // node must be an object before Length.parse sees it.
            val letterSpacingValue = if (letterSpacingNode == null || letterSpacingNode.isNull) {
                null
            } else {
                 if (letterSpacingNode !is ObjectNode) {
                     throw IOException("JsonParser: Expected an object when parsing Length. Actual: $letterSpacingNode")
                 }
                 Length.parse(letterSpacingNode)
            }
            
            val lineHeightScaleFactorNode = node.get("lineHeightScaleFactor")
            
            // Uses the same asDouble rules as fontSizeScaleFactor, with 1.0 used only when the
            // field is missing.
            val lineHeightScaleFactorValue = if (lineHeightScaleFactorNode == null) {
                1.0
            } else {
                 lineHeightScaleFactorNode.asDouble()
            }
            
            val pageMarginsNode = node.get("pageMargins")
            
            // A missing field, which is what serialize produces for a null pageMargins, yields
            // null.
            val pageMarginsValue = if (pageMarginsNode == null) {
                null
            } else {
                 if (pageMarginsNode !is ObjectNode) {
                     throw IOException("JsonParser: Expected an object when parsing RectMargins. Actual: $pageMarginsNode")
                 }
                 RectMargins.parse(pageMarginsNode)
            }
            
            val paletteNode = node.get("palette")
            
            val paletteValue = if (paletteNode == null || paletteNode.isNull) {
                null
            } else {
                 if (paletteNode !is ObjectNode) {
                     throw IOException("JsonParser: Expected an object when parsing PublicationStylePalette. Actual: $paletteNode")
                 }
                 PublicationStylePalette.parse(paletteNode)
            }
            
            val removePublicationDefinedHorizontalPageMarginsNode = node.get("removePublicationDefinedHorizontalPageMargins")
            
            // Uses the same asBoolean rules as disableCssAnimations, with false used when the
            // field is absent.
            val removePublicationDefinedHorizontalPageMarginsValue = if (removePublicationDefinedHorizontalPageMarginsNode == null) {
                false
            } else {
                 removePublicationDefinedHorizontalPageMarginsNode.asBoolean()
            }
            
            val textAlignmentNode = node.get("textAlignment")
            
            val textAlignmentValue = if (textAlignmentNode == null || textAlignmentNode.isNull) {
                null
            } else {
                 if (textAlignmentNode !is ObjectNode) {
                     throw IOException("JsonParser: Expected an object when parsing PublicationStyleTextAlignmentOptions. Actual: $textAlignmentNode")
                 }
                 PublicationStyleTextAlignmentOptions.parse(textAlignmentNode)
            }
            
            val typographyResetOptionsNode = node.get("typographyResetOptions")
            
            // An absent field yields a default-constructed instance rather than null, which keeps
            // the member non-null as the constructor requires.
            val typographyResetOptionsValue = if (typographyResetOptionsNode == null) {
                PublicationStyleTypographyResetOptions()
            } else {
                    if (typographyResetOptionsNode !is ObjectNode) {
                        throw IOException("JsonParser: Expected an object when parsing PublicationStyleTypographyResetOptions. Actual: $typographyResetOptionsNode")
                    }
                    PublicationStyleTypographyResetOptions.parse(typographyResetOptionsNode)
            }
            
            val wordSpacingNode = node.get("wordSpacing")
            
            // Follows the same missing-or-null-to-null rule as letterSpacing, and the node must be
            // an object for Length.parse.
            val wordSpacingValue = if (wordSpacingNode == null || wordSpacingNode.isNull) {
                null
            } else {
                 if (wordSpacingNode !is ObjectNode) {
                     throw IOException("JsonParser: Expected an object when parsing Length. Actual: $wordSpacingNode")
                 }
                 Length.parse(wordSpacingNode)
            }

            // Named arguments bind each parsed value to its member, so the order of the
            // constructor parameters does not affect the mapping.
            return PublicationStyleOptions(
                defaultFontFamily = defaultFontFamilyValue,
                disableCssAnimations = disableCssAnimationsValue,
                fontSet = fontSetValue,
                fontSizeScaleFactor = fontSizeScaleFactorValue,
                letterSpacing = letterSpacingValue,
                lineHeightScaleFactor = lineHeightScaleFactorValue,
                pageMargins = pageMarginsValue,
                palette = paletteValue,
                removePublicationDefinedHorizontalPageMargins = removePublicationDefinedHorizontalPageMarginsValue,
                textAlignment = textAlignmentValue,
                typographyResetOptions = typographyResetOptionsValue,
                wordSpacing = wordSpacingValue
            )
        }
    }

}
