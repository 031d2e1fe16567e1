/*
 * Represents the PDF timeline unit as a sealed class in which each subclass fixes one
 * ContentPositionTimelineUnit. serialize writes only the "unit" field, so the caller must open and
 * close the surrounding JSON object.
 */
package com.telnetro.readingsystem.formatadapter.pdf

import com.telnetro.readingsystem.base.ContentPositionTimelineUnit
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * Options for the content position timeline of a PDF publication.
 */
sealed class PdfContentPositionTimelineOptions(val unit: ContentPositionTimelineUnit) {

    @Throws(IOException::class)
    open fun serialize(generator: JsonGenerator) {
        // The field name must come right before the unit's own value output, or the generator
        // emits an invalid object.
        generator.writeFieldName("unit")
        this.unit.serialize(generator)
    }

    class Pages : PdfContentPositionTimelineOptions(ContentPositionTimelineUnit.PAGES) {
        companion object {
            /**
             * Fields in the node are ignored, so the caller decides between Pages and Documents.
             */
            fun parse(node: ObjectNode): Pages {
                return Pages()
            }
        }

        @Throws(IOException::class)
        override fun serialize(generator: JsonGenerator) {
        super.serialize(generator)
        }
    }

    class Documents : PdfContentPositionTimelineOptions(ContentPositionTimelineUnit.DOCUMENTS) {
        companion object {
            fun parse(node: ObjectNode): Documents {
                return Documents()
            }
        }

        @Throws(IOException::class)
        override fun serialize(generator: JsonGenerator) {
        super.serialize(generator)
        }
    }
}
