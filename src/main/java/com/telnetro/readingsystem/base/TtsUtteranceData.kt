/*
 * Carries one speech utterance (its character offset, id, optional element node data and
 * localizable text) and moves it to and from JSON. serialize writes every field into an object the
 * caller has opened, and writes nodeData as an explicit JSON null when it is absent. parse
 * requires all four keys to be present and throws IOException for any that is missing or has the
 * wrong shape.
 */
package com.telnetro.readingsystem.base

import com.telnetro.core.base.LocalizableString
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * Data describing a single text-to-speech utterance.
 */
public data class TtsUtteranceData(
    val charOffset: Int,
    val id: Int,
    val nodeData: EngineEventTargetXmlElementNodeData?,
    val text: LocalizableString
) {
    @Throws(IOException::class)
    fun serialize(generator: JsonGenerator) {
        generator.writeFieldName("charOffset")
        generator.writeNumber(charOffset)

        generator.writeFieldName("id")
        generator.writeNumber(id)

        // nodeData is written as null rather than left out because parse treats a missing key as
        // an error but accepts an explicit null.
        if (nodeData != null) {
            generator.writeFieldName("nodeData")
            generator.writeStartObject()
            nodeData.serialize(generator)
            generator.writeEndObject()
        } else {
            generator.writeNullField("nodeData")
        }

        generator.writeFieldName("text")
        generator.writeStartObject()
        text.serializeFields(generator)
        generator.writeEndObject()
    }

    companion object {
        @Throws(IOException::class)
        fun parse(node: ObjectNode): TtsUtteranceData {
            // charOffset and id go through asInt, so a present but non-numeric value becomes 0
            // instead of failing; only a missing key throws.
            return TtsUtteranceData(
                charOffset = node["charOffset"]?.asInt()
                    ?: throw IOException("JsonParser: Property missing when parsing TtsUtteranceData: 'charOffset'"),
                id = node["id"]?.asInt()
                    ?: throw IOException("JsonParser: Property missing when parsing TtsUtteranceData: 'id'"),
                nodeData = (node["nodeData"]
                    ?: throw IOException("JsonParser: Property missing when parsing TtsUtteranceData: 'nodeData'")).let { n ->
                    if (n.isNull) {
                        // A JSON null maps to a null nodeData, which is distinct from a missing
                        // key, since a missing key has already thrown above.
                        null
                    } else if (n !is ObjectNode) {
                        throw IOException("JsonParser: Expected an object when parsing EngineEventTargetXmlElementNodeData. Actual: ${n}")
                    } else {
                        EngineEventTargetXmlElementNodeData.parse(n)
                    }
                },
                text = node["text"]?.let { value ->
                    if (value !is ObjectNode) {
                        throw IOException("JsonParser: Expected an object when parsing LocalizableString. Actual: ${value}")
                    }

                    LocalizableString.parse(value)
                } ?: throw IOException("JsonParser: Property missing when parsing TtsUtteranceData: 'text'")
            )

        }
    }
}
