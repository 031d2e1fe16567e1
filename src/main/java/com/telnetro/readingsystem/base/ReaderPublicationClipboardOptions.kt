/*
 * Holds copy settings for a publication and converts them to and from JSON fields. serialize
 * writes bare fields, so the caller opens and closes the enclosing object.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode

data class ReaderPublicationClipboardOptions(val allowCopy: Boolean = true, val textToPrependOnCopy: String?=null, val textToAppendOnCopy: String?=null) {
    fun serialize(generator: JsonGenerator) {
        generator.writeFieldName("allowCopy")
        generator.writeBoolean(this.allowCopy)
        // A null text is written as an explicit JSON null, so both text fields always appear in
        // the output.
        if (this.textToPrependOnCopy != null) {
            generator.writeFieldName("textToPrependOnCopy")
            generator.writeString(this.textToPrependOnCopy)
        } else {
            generator.writeNullField("textToPrependOnCopy")
        }
        if (this.textToAppendOnCopy != null) {
            generator.writeFieldName("textToAppendOnCopy")
            generator.writeString(this.textToAppendOnCopy)
        } else {
            generator.writeNullField("textToAppendOnCopy")
        }
    }
    companion object {
        /**
         * A missing allowCopy falls back to true. A text field that is missing or JSON null
         * becomes null, matching what serialize writes for null.
         */
        fun parse(node: ObjectNode) = ReaderPublicationClipboardOptions(
            allowCopy = node.get("allowCopy")?.let { it.asBoolean() } ?: true,
            textToPrependOnCopy = node.get("textToPrependOnCopy")?.let { if (it.isNull) {null} else { it.asText() } },
            textToAppendOnCopy = node.get("textToAppendOnCopy")?.let { if (it.isNull) {null} else { it.asText() } }
        )
    }
}
