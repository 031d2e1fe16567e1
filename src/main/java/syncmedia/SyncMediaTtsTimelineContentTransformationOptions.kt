/*
 * Holds two TTS text transformation settings with a Jackson JSON round trip, in which parse falls
 * back to the constructor defaults for missing keys. Unlike the other options classes, serialize
 * leaves out a null imageAltTextPrefix entirely instead of writing JSON null.
 */
package syncmedia

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

data class SyncMediaTtsTimelineContentTransformationOptions(
    val imageAltTextPrefix: String? = null,
    val normalizeQuotationMarks: Boolean = true,
) {
    @Throws(IOException::class)
    fun serialize(generator: JsonGenerator) {
        // When the prefix is null the key is skipped, so parse sees it as missing and also yields
        // null.
        if (this.imageAltTextPrefix != null) {
            generator.writeFieldName("imageAltTextPrefix")
            generator.writeString(this.imageAltTextPrefix)
        }

        generator.writeFieldName("normalizeQuotationMarks")
        generator.writeBoolean(/* state = */ this.normalizeQuotationMarks)
    }

    companion object {
        fun parse(node: ObjectNode): SyncMediaTtsTimelineContentTransformationOptions {
            val imageAltTextPrefix: String?
            val imageAltTextPrefixNode = node.get("imageAltTextPrefix")
            // Only a missing key gives null; a present number or boolean is turned into its text
            // by asText.
            imageAltTextPrefix =
                if (imageAltTextPrefixNode == null) null else (imageAltTextPrefixNode.asText())
            val normalizeQuotationMarks: Boolean
            val normalizeQuotationMarksNode = node.get("normalizeQuotationMarks")
            // A missing key gives true, matching the constructor default.
            normalizeQuotationMarks =
                if (normalizeQuotationMarksNode == null) true else (normalizeQuotationMarksNode.asBoolean())
            return SyncMediaTtsTimelineContentTransformationOptions(imageAltTextPrefix, normalizeQuotationMarks)
        }
    }
}
