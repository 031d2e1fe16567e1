/*
 * Models how a page count is estimated for an EPUB publication as a closed set of variants, each
 * tagged with an EpubPageCountEstimationAlgorithmType, and writes or reads them as JSON through
 * Jackson. Serializing goes from a variant's override into the base method, which writes the
 * "type" field first, and then adds the variant's own fields, such as the nested "options" object.
 * Every serialize call writes only fields, so the caller must already have opened the enclosing
 * JSON object.
 */
package com.telnetro.readingsystem.formatadapter.epub

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

public sealed class EpubPageCountEstimationAlgorithm(
    public val type: EpubPageCountEstimationAlgorithmType,
) {
    public data object FileSize : EpubPageCountEstimationAlgorithm(EpubPageCountEstimationAlgorithmType.FILE_SIZE) {
        /**
         * The node is never inspected, because this variant has no fields, so any object yields
         * the singleton.
         */
        public fun parse(node: ObjectNode): FileSize {
            return FileSize
        }

        @Throws(IOException::class)
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
        }
    }

    public data class Character(
        public val options: EpubCharacterPageCountEstimationOptions = EpubCharacterPageCountEstimationOptions(),
    ) : EpubPageCountEstimationAlgorithm(EpubPageCountEstimationAlgorithmType.CHARACTERS) {
        @Throws(IOException::class)
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("options")
            // The options serialize writes bare fields, so the braces of the nested object are
            // written here.
            generator.writeStartObject()
            options.serialize(generator)
            generator.writeEndObject()
        }

        public companion object {
            @Throws(IOException::class)
            public fun parse(node: ObjectNode): Character {
                val options = node.get("options")
                return Character(
                    options = (
                        if (options == null) EpubCharacterPageCountEstimationOptions() else {
                            // A missing "options" key falls back to the default options. A present
                            // non-object is rejected, and that includes an explicit JSON null,
                            // which Jackson returns as a NullNode.
                            if (options !is ObjectNode) throw IOException(
                                "JsonParser: Expected an object when parsing EpubCharacterPageCountEstimationOptions. Actual: $options",
                            )
                            EpubCharacterPageCountEstimationOptions.parse(options)
                        }
                        ),
                )
            }
        }
    }

    /**
     * Subclasses call this first, so "type" always comes before the variant's own fields in the
     * output.
     */
    @Throws(IOException::class)
    public open fun serialize(generator: JsonGenerator) {
        generator.writeFieldName("type")
        type.serialize(generator)
    }
}
