/*
 * Holds the TTS content-block highlight settings with a Jackson JSON round trip. serialize writes
 * flat booleans directly and nests each ReaderViewAnnotationOptions by opening an object,
 * delegating to that type's serialize, and closing it. parse reverses this: it checks that each
 * nested value is an ObjectNode before passing it to ReaderViewAnnotationOptions.parse, and it
 * falls back to the constructor defaults for missing keys.
 */
package syncmedia

import com.telnetro.readingsystem.base.ReaderViewAnnotationOptions
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

data class SyncMediaTtsContentBlockRendererOptions(
    val highlightFirstWordOnSegmentActive: Boolean = false,
    val segmentHighlightAnnotationOptions: ReaderViewAnnotationOptions? = null,
    val segmentHighlightEnabled: Boolean = true,
    val wordHighlightAnnotationOptions: ReaderViewAnnotationOptions? = null,
    val wordHighlightEnabled: Boolean = false,
) {
    /**
     * This writes fields into an object the caller has already opened; it does not open or close
     * that outer object itself.
     */
    @Throws(IOException::class)
    fun serialize(generator: JsonGenerator) {
        generator.writeFieldName("highlightFirstWordOnSegmentActive")
        generator.writeBoolean(/* state = */ this.highlightFirstWordOnSegmentActive)

        // The start and end calls around the delegate must stay paired, or the generator's object
        // nesting becomes unbalanced.
        if (this.segmentHighlightAnnotationOptions != null) {
            generator.writeFieldName("segmentHighlightAnnotationOptions")
            generator.writeStartObject()
            (this.segmentHighlightAnnotationOptions).serialize(generator)
            generator.writeEndObject()
        } else {
            // An absent annotation is written as an explicit JSON null, which parse maps back to
            // null.
            generator.writeNullField("segmentHighlightAnnotationOptions")
        }

        generator.writeFieldName("segmentHighlightEnabled")
        generator.writeBoolean(/* state = */ this.segmentHighlightEnabled)

        // The word highlight annotation follows the same nesting pattern as the segment highlight
        // annotation.
        if (this.wordHighlightAnnotationOptions != null) {
            generator.writeFieldName("wordHighlightAnnotationOptions")
            generator.writeStartObject()
            (this.wordHighlightAnnotationOptions).serialize(generator)
            generator.writeEndObject()
        } else {
            generator.writeNullField("wordHighlightAnnotationOptions")
        }

        generator.writeFieldName("wordHighlightEnabled")
        generator.writeBoolean(/* state = */ this.wordHighlightEnabled)
    }

    companion object {
        /**
         * IOException is raised only when an annotation value is present, not null, and not a JSON
         * object.
         */
        @Throws(IOException::class)
        fun parse(node: ObjectNode): SyncMediaTtsContentBlockRendererOptions {
            val highlightFirstWordOnSegmentActive: Boolean
            val highlightFirstWordOnSegmentActiveNode = node.get("highlightFirstWordOnSegmentActive")
            // A missing key gives false.
            highlightFirstWordOnSegmentActive =
                if (highlightFirstWordOnSegmentActiveNode == null) false else (highlightFirstWordOnSegmentActiveNode.asBoolean())
            val segmentHighlightAnnotationOptions: ReaderViewAnnotationOptions?
            val segmentHighlightAnnotationOptionsNode =
                node.get("segmentHighlightAnnotationOptions")
            segmentHighlightAnnotationOptions =
                if (segmentHighlightAnnotationOptionsNode == null || segmentHighlightAnnotationOptionsNode.isNull()) null else {
                    // For example, a string value such as "yellow" arrives as a text node, so
                    // parsing stops here with that node in the message instead of ignoring it.
                    if (segmentHighlightAnnotationOptionsNode !is ObjectNode) {
                        throw IOException(
                            "JsonParser: Expected an object when parsing ReaderViewAnnotationOptions. Actual: " +
                                    segmentHighlightAnnotationOptionsNode
                        )
                    }
                    ReaderViewAnnotationOptions.parse((segmentHighlightAnnotationOptionsNode))
                }
            val segmentHighlightEnabled: Boolean
            val segmentHighlightEnabledNode = node.get("segmentHighlightEnabled")
            // A missing key gives true, matching the constructor; this is the only flag in this
            // class whose default is true.
            segmentHighlightEnabled =
                if (segmentHighlightEnabledNode == null) true else (segmentHighlightEnabledNode.asBoolean())
            val wordHighlightAnnotationOptions: ReaderViewAnnotationOptions?
            val wordHighlightAnnotationOptionsNode =
                node.get("wordHighlightAnnotationOptions")
            wordHighlightAnnotationOptions =
                if (wordHighlightAnnotationOptionsNode == null || wordHighlightAnnotationOptionsNode.isNull()) null else {
                    // This check is the same as the segment one, so a non-object word annotation
                    // also fails the whole parse.
                    if (wordHighlightAnnotationOptionsNode !is ObjectNode) {
                        throw IOException(
                            "JsonParser: Expected an object when parsing ReaderViewAnnotationOptions. Actual: " +
                                    wordHighlightAnnotationOptionsNode
                        )
                    }
                    ReaderViewAnnotationOptions.parse((wordHighlightAnnotationOptionsNode))
                }
            val wordHighlightEnabled: Boolean
            val wordHighlightEnabledNode = node.get("wordHighlightEnabled")
            wordHighlightEnabled =
                if (wordHighlightEnabledNode == null) false else (wordHighlightEnabledNode.asBoolean())
            // The arguments are positional and follow declaration order, so reordering the
            // constructor parameters would swap same-typed values without any compile error.
            return SyncMediaTtsContentBlockRendererOptions(
                highlightFirstWordOnSegmentActive,
                segmentHighlightAnnotationOptions, segmentHighlightEnabled,
                wordHighlightAnnotationOptions, wordHighlightEnabled
            )
        }
    }
}
