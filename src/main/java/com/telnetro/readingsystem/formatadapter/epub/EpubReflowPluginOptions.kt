/*
 * Holds the on/off switches and settings for each EPUB reflow plugin, and converts them to and
 * from JSON with Jackson. serialize writes the fields into a JSON object the caller has already
 * opened. It wraps each nested plugin's own fields in a start/end object pair. The companion parse
 * reads an ObjectNode back into a new instance and falls back to the constructor defaults for
 * missing keys. The two methods agree that customForcedPageBreak, floatingOrphanPenalizer and
 * orphanTextPattern may appear as explicit JSON null, while the other plugin fields are dropped
 * when null and rejected by parse if given as null.
 */
package com.telnetro.readingsystem.formatadapter.epub

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/** Enabling individual reflow plugins */
data class EpubReflowPluginOptions(
    val cssForcedPageBreak: Boolean = true,
    val customCssValuePenalizer: CustomCssValuePenalizerOptions? = null,
    val customElementPenalizer: CustomElementPenalizerOptions? = null,
    val customForcedPageBreak: CustomForcedPageBreakOptions? = null,
    val floatingOrphanPenalizer: FloatingOrphanPenalizerOptions? = null,
    val fragmentableElements: FragmentableElementsOptions? = null,
    val listBreak: ListBreakOptions? = null,
    val mediaShrink: MediaShrinkReflowPluginOptions? = null,
    val orphanTextPattern: OrphanTextPatternOptions? = null,
    val unforcedTextBreak: UnforcedTextBreakOptions? = null,
    val verticalWhitespacePenalizer: VerticalWhitespacePenalizerOptions? = null
) {
    /**
     * Writes only field names and values, so it must be called between the caller's
     * writeStartObject and writeEndObject. Each nested options type follows the same convention:
     * this method opens and closes the object around that type's serialize call. Generator errors
     * surface as IOException.
     */
    @Throws(IOException::class)
    fun serialize(generator: JsonGenerator) {
        // cssForcedPageBreak is non-nullable, so this key is present in every output.
        generator.writeFieldName("cssForcedPageBreak")
        generator.writeBoolean(this.cssForcedPageBreak)

        // A null plugin here produces no key at all, and parse turns the missing key back into
        // null, the constructor default.
        if (customCssValuePenalizer != null) {
            generator.writeFieldName("customCssValuePenalizer")
            generator.writeStartObject()
            customCssValuePenalizer.serialize(generator)
            generator.writeEndObject()
        }

        if (customElementPenalizer != null) {
            generator.writeFieldName("customElementPenalizer")
            generator.writeStartObject()
            customElementPenalizer.serialize(generator)
            generator.writeEndObject()
        }

        if (customForcedPageBreak != null) {
            generator.writeFieldName("customForcedPageBreak")
            generator.writeStartObject()
            customForcedPageBreak.serialize(generator)
            generator.writeEndObject()
        } else {
            // Written as an explicit null rather than dropped; parse maps a JSON null back to null
            // for this field, so the output round-trips.
            generator.writeNullField("customForcedPageBreak")
        }

        if (floatingOrphanPenalizer != null) {
            generator.writeFieldName("floatingOrphanPenalizer")
            generator.writeStartObject()
            floatingOrphanPenalizer.serialize(generator)
            generator.writeEndObject()
        } else {
            generator.writeNullField("floatingOrphanPenalizer")
        }

        if (fragmentableElements != null) {
            generator.writeFieldName("fragmentableElements")
            generator.writeStartObject()
            fragmentableElements.serialize(generator)
            generator.writeEndObject()
        }

        if (listBreak != null) {
            generator.writeFieldName("listBreak")
            generator.writeStartObject()
            listBreak.serialize(generator)
            generator.writeEndObject()
        }

        if (mediaShrink != null) {
            generator.writeFieldName("mediaShrink")
            generator.writeStartObject()
            mediaShrink.serialize(generator)
            generator.writeEndObject()
        }

        if (orphanTextPattern != null) {
            generator.writeFieldName("orphanTextPattern")
            generator.writeStartObject()
            orphanTextPattern.serialize(generator)
            generator.writeEndObject()
        } else {
            generator.writeNullField("orphanTextPattern")
        }

        if (unforcedTextBreak != null) {
            generator.writeFieldName("unforcedTextBreak")
            generator.writeStartObject()
            unforcedTextBreak.serialize(generator)
            generator.writeEndObject()
        }

        if (verticalWhitespacePenalizer != null) {
            generator.writeFieldName("verticalWhitespacePenalizer")
            generator.writeStartObject()
            verticalWhitespacePenalizer.serialize(generator)
            generator.writeEndObject()
        }
    }

    companion object {
        /**
         * ObjectNode.get returns null for a missing key, so each ?.let runs only when the key
         * exists; otherwise the constructor default is kept. A present value of the wrong type
         * throws IOException naming the expected options type and the actual node.
         */
        @Throws(IOException::class)
        fun parse(node: ObjectNode): EpubReflowPluginOptions {
            return EpubReflowPluginOptions(
                cssForcedPageBreak = node.get("cssForcedPageBreak")?.let { 
                    it.asBoolean()
                } ?: true,
                customCssValuePenalizer = node.get("customCssValuePenalizer")?.let {
                    // A JSON null here is a NullNode, not an ObjectNode, so an explicit null for
                    // this field throws; only an omitted key yields null.
                    if (it !is ObjectNode) {
                        throw IOException("JsonParser: Expected an object when parsing CustomCssValuePenalizerOptions. Actual: $it")
                    }
                    CustomCssValuePenalizerOptions.parse(it)
                } ,
                customElementPenalizer = node.get("customElementPenalizer")?.let {
                    if (it !is ObjectNode) {
                        throw IOException("JsonParser: Expected an object when parsing CustomElementPenalizerOptions. Actual: $it")
                    }
                    CustomElementPenalizerOptions.parse(it)
                } ,
                customForcedPageBreak = node.get("customForcedPageBreak")?.let {
                    // The null check comes before the ObjectNode test so that the explicit null
                    // written by serialize parses as null instead of throwing.
                    if (it.isNull) {
                        null
                    } else {
                        if (it !is ObjectNode) {
                            throw IOException("JsonParser: Expected an object when parsing CustomForcedPageBreakOptions. Actual: $it")
                        }
                        CustomForcedPageBreakOptions.parse(it)
                    }
                } ,
                floatingOrphanPenalizer = node.get("floatingOrphanPenalizer")?.let {
                    if (it.isNull) {
                        null
                    } else {
                        if (it !is ObjectNode) {
                            throw IOException("JsonParser: Expected an object when parsing FloatingOrphanPenalizerOptions. Actual: $it")
                        }
                        FloatingOrphanPenalizerOptions.parse(it)
                    }
                } ,
                fragmentableElements = node.get("fragmentableElements")?.let {
                    // Same strict rule as customCssValuePenalizer: an absent key gives null, and
                    // any non-object value, null included, throws.
                    if (it !is ObjectNode) {
                        throw IOException("JsonParser: Expected an object when parsing FragmentableElementsOptions. Actual: $it")
                    }
                    FragmentableElementsOptions.parse(it)
                } ,
                listBreak = node.get("listBreak")?.let {
                    if (it !is ObjectNode) {
                        throw IOException("JsonParser: Expected an object when parsing ListBreakOptions. Actual: $it")
                    }
                    ListBreakOptions.parse(it)
                } ,
                mediaShrink = node.get("mediaShrink")?.let {
                    if (it !is ObjectNode) {
                        throw IOException("JsonParser: Expected an object when parsing MediaShrinkReflowPluginOptions. Actual: $it")
                    }
                    MediaShrinkReflowPluginOptions.parse(it)
                } ,
                orphanTextPattern = node.get("orphanTextPattern")?.let {
                    // Null-tolerant like customForcedPageBreak, matching the explicit null that
                    // serialize writes for this field.
                    if (it.isNull) {
                        null
                    } else {
                        if (it !is ObjectNode) {
                            throw IOException("JsonParser: Expected an object when parsing OrphanTextPatternOptions. Actual: $it")
                        }
                        OrphanTextPatternOptions.parse(it)
                    }
                } ,
                unforcedTextBreak = node.get("unforcedTextBreak")?.let {
                    if (it !is ObjectNode) {
                        throw IOException("JsonParser: Expected an object when parsing UnforcedTextBreakOptions. Actual: $it")
                    }
                    UnforcedTextBreakOptions.parse(it)
                } ,
                verticalWhitespacePenalizer = node.get("verticalWhitespacePenalizer")?.let {
                    if (it !is ObjectNode) {
                        throw IOException("JsonParser: Expected an object when parsing VerticalWhitespacePenalizerOptions. Actual: $it")
                    }
                    VerticalWhitespacePenalizerOptions.parse(it)
                } 
            )
        }
    }
}
