/*
 * Models the timeline request options as a sealed hierarchy with one subclass per unit, and each
 * subclass passes its own fixed unit to the base. serialize writes fields into an object the
 * caller has opened. The base writes the shared fields and the unit, and Words and Characters then
 * add a nested mappingOptions object. Each subclass has its own parse in its companion. None of
 * them reads "unit", so the subclass whose parse is called decides the unit.
 */
package com.telnetro.readingsystem.formatadapter.epub

import com.telnetro.readingsystem.base.ContentPositionTimelineUnit
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * unit has no default and is set only by the subclass constructors, so it always matches the
 * subclass.
 */
public sealed class EpubContentPositionTimelineOptions(
    public val fetchWithLowPriority: kotlin.Boolean = false,

    public val serializedData: kotlin.String? = null,

    /**
     * The requested unit of the timeline.
     */
    public val unit: ContentPositionTimelineUnit
) {
    /**
     * The unit is fixed to WORDS. When no mappingOptions are passed, a fresh default instance is
     * used.
     */
    public class Words(
        fetchWithLowPriority: kotlin.Boolean = false,
        serializedData: kotlin.String? = null,
        public val mappingOptions: EpubWordsContentPositionTimelineMappingOptions = EpubWordsContentPositionTimelineMappingOptions()
    ) : EpubContentPositionTimelineOptions(
        fetchWithLowPriority = fetchWithLowPriority,
        serializedData = serializedData,
        unit = ContentPositionTimelineUnit.WORDS
    ) {
        /**
         * super runs first, so the shared fields and the unit come before mappingOptions. The
         * nested serialize writes only fields, which is why the start and end object are written
         * here.
         */
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("mappingOptions")
            generator.writeStartObject()
            this.mappingOptions.serialize(generator)
            generator.writeEndObject()
        }

        public companion object {
            public fun parse(node: ObjectNode): Words {
                // Only a missing serializedData gives null. A JSON null is a NullNode, and its
                // asText gives the text "null".
                return Words(
                    fetchWithLowPriority = node.get("fetchWithLowPriority")?.asBoolean() ?: false,
                    serializedData = node.get("serializedData")?.asText(),
                    mappingOptions = if (node.get("mappingOptions") == null)
                            EpubWordsContentPositionTimelineMappingOptions()
                            else run {
                        val mappingOptionsData = node.get("mappingOptions")
                        // A present but non-object value throws instead of falling back to the
                        // default, for example an array. This includes an explicit JSON null,
                        // because get returns a NullNode and not a Kotlin null.
                        if (mappingOptionsData !is ObjectNode) {
                            throw IOException("JsonParser: Expected an object when parsing EpubWordsContentPositionTimelineMappingOptions. Actual: ${node.get("mappingOptions")}")
                        }
                        EpubWordsContentPositionTimelineMappingOptions.parse(mappingOptionsData)
                    }
                )
            }
        }

    }
    /**
     * Mirrors Words but fixes the unit to CHARACTERS and uses the character mapping options.
     */
    public class Characters(
        fetchWithLowPriority: kotlin.Boolean = false,
        serializedData: kotlin.String? = null,
        public val mappingOptions: EpubCharactersContentPositionTimelineMappingOptions = EpubCharactersContentPositionTimelineMappingOptions()
    ) : EpubContentPositionTimelineOptions(
        fetchWithLowPriority = fetchWithLowPriority,
        serializedData = serializedData,
        unit = ContentPositionTimelineUnit.CHARACTERS
    ) {
        /**
         * super runs first, and the start and end object here wrap the fields written by the
         * nested serialize.
         */
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("mappingOptions")
            generator.writeStartObject()
            this.mappingOptions.serialize(generator)
            generator.writeEndObject()
        }

        public companion object {
            public fun parse(node: ObjectNode): Characters {
                return Characters(
                    fetchWithLowPriority = node.get("fetchWithLowPriority")?.asBoolean() ?: false,
                    serializedData = node.get("serializedData")?.asText(),
                    mappingOptions = if (node.get("mappingOptions") == null)
                            EpubCharactersContentPositionTimelineMappingOptions()
                            else run {
                        val mappingOptionsData = node.get("mappingOptions")
                        if (mappingOptionsData !is ObjectNode) {
                            throw IOException("JsonParser: Expected an object when parsing EpubCharactersContentPositionTimelineMappingOptions. Actual: ${node.get("mappingOptions")}")
                        }
                        EpubCharactersContentPositionTimelineMappingOptions.parse(mappingOptionsData)
                    }
                )
            }
        }

    }
    /**
     * The unit is fixed to PAGES. There are no mapping options, so only the base fields are
     * written and read.
     */
    public class Pages(
        fetchWithLowPriority: kotlin.Boolean = false,
        serializedData: kotlin.String? = null
    ) : EpubContentPositionTimelineOptions(
        fetchWithLowPriority = fetchWithLowPriority,
        serializedData = serializedData,
        unit = ContentPositionTimelineUnit.PAGES
    ) {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
        }

        public companion object {
            public fun parse(node: ObjectNode): Pages {
                return Pages(
                    fetchWithLowPriority = node.get("fetchWithLowPriority")?.asBoolean() ?: false,
                    serializedData = node.get("serializedData")?.asText(),
                )
            }
        }

    }
    /**
     * The unit is fixed to DOCUMENTS, with only the base fields, the same as Pages.
     */
    public class Documents(
        fetchWithLowPriority: kotlin.Boolean = false,
        serializedData: kotlin.String? = null
    ) : EpubContentPositionTimelineOptions(
        fetchWithLowPriority = fetchWithLowPriority,
        serializedData = serializedData,
        unit = ContentPositionTimelineUnit.DOCUMENTS
    ) {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
        }

        public companion object {
            public fun parse(node: ObjectNode): Documents {
                return Documents(
                    fetchWithLowPriority = node.get("fetchWithLowPriority")?.asBoolean() ?: false,
                    serializedData = node.get("serializedData")?.asText(),
                )
            }
        }

    }
    /**
     * fetchWithLowPriority is always written, but serializedData is left out entirely when null.
     * Writing the unit value is passed to ContentPositionTimelineUnit's serialize.
     */
    public open fun serialize(generator: JsonGenerator) {
        generator.writeFieldName("fetchWithLowPriority")
        generator.writeBoolean(this.fetchWithLowPriority)
        if (this.serializedData !== null) {
            generator.writeFieldName("serializedData")
            generator.writeString(this.serializedData)
        }
        generator.writeFieldName("unit")
        this.unit.serialize(generator)
    }
}
