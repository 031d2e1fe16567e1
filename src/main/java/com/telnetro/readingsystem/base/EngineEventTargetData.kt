/*
 * Holds the description of an engine event target and converts it to and from Jackson JSON.
 * serialize writes each field, including explicit nulls, into an object the caller has already
 * opened, and opens and closes the braces of nested objects itself. parse reads an ObjectNode back
 * into the same shape. Every key except objectType must be present, even when its value is null,
 * so the output of serialize satisfies the presence checks in parse.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException
import locator.SimpleLocatorData

public open class EngineEventTargetData(
    public val frameworkComponent: EngineEventTargetFrameworkComponent,
    public val locator: SimpleLocatorData?,
    public val mediaType: String,
    public val nodeData: EngineEventTargetXmlElementNodeData?,
    public val objectType: EngineEventTargetObjectType = EngineEventTargetObjectType.`ENGINE_EVENT_TARGET`,
    public val readerDocumentIndexInSpine: Int?,
) {
    /**
     * Writes fields only and writes no braces around them, so the caller must call
     * writeStartObject before and writeEndObject after. The field order matches the order of the
     * constructor parameters.
     */
    public open fun serialize(generator: JsonGenerator) {
        generator.writeFieldName("frameworkComponent")
        frameworkComponent.serialize(generator)
        if (locator != null) {
            generator.writeFieldName("locator")
            // The braces for the nested locator object are written here, around its own serialize
            // call, and the same holds for nodeData below.
            generator.writeStartObject()
            locator.serialize(generator)
            generator.writeEndObject()
        } else {
            // A null locator is still written, as "locator": null, because parse treats an absent
            // key as an error.
            generator.writeNullField("locator")
        }
        generator.writeFieldName("mediaType")
        generator.writeString(mediaType)
        if (nodeData != null) {
            generator.writeFieldName("nodeData")
            generator.writeStartObject()
            nodeData.serialize(generator)
            generator.writeEndObject()
        } else {
            generator.writeNullField("nodeData")
        }
        generator.writeFieldName("objectType")
        objectType.serialize(generator)
        if (readerDocumentIndexInSpine != null) {
            generator.writeFieldName("readerDocumentIndexInSpine")
            generator.writeNumber(readerDocumentIndexInSpine)
        } else {
            generator.writeNullField("readerDocumentIndexInSpine")
        }
    }

    public companion object {
        /**
         * A key that is missing throws IOException. A key that is present with a JSON null gives a
         * null property, so {"locator": null} parses but {} does not.
         */
        public fun parse(value: ObjectNode): EngineEventTargetData {
            val valueFrameworkComponent = value.get("frameworkComponent")
                ?: throw IOException("JsonParser: Property missing when parsing EngineEventTargetData: 'frameworkComponent'")
            val valueFrameworkComponentParsed = EngineEventTargetFrameworkComponent.parse(valueFrameworkComponent)
            val valueLocator = value.get("locator")
                ?: throw IOException("JsonParser: Property missing when parsing EngineEventTargetData: 'locator'")
            // A locator that is neither null nor an object, such as a string or an array, throws
            // IOException instead of being ignored.
            val valueLocatorParsed = if (valueLocator.isNull) {
                null
            } else {
                (valueLocator as? ObjectNode)?.let {
                    SimpleLocatorData.parse(it)
                } ?: throw IOException("JsonParser: Expected an object when parsing SimpleLocatorData. Actual: ${valueLocator}")
            }
            val valueMediaType = value.get("mediaType")
                ?: throw IOException("JsonParser: Property missing when parsing EngineEventTargetData: 'mediaType'")
            val valueMediaTypeParsed = valueMediaType.asText()
            val valueNodeData = value.get("nodeData")
                ?: throw IOException("JsonParser: Property missing when parsing EngineEventTargetData: 'nodeData'")
            val valueNodeDataParsed = if (valueNodeData.isNull) {
                null
            } else {
                (valueNodeData as? ObjectNode)?.let {
                    EngineEventTargetXmlElementNodeData.parse(it)
                } ?: throw IOException("JsonParser: Expected an object when parsing EngineEventTargetXmlElementNodeData. Actual: ${valueNodeData}")
            }
            // objectType is the only optional key, and when it is absent it defaults to
            // ENGINE_EVENT_TARGET, the same default the constructor uses.
            val valueObjectType = value.get("objectType")
            val valueObjectTypeParsed = if (valueObjectType == null) {
                EngineEventTargetObjectType.`ENGINE_EVENT_TARGET`
            } else {
                EngineEventTargetObjectType.parse(valueObjectType)
            }
            val valueReaderDocumentIndexInSpine = value.get("readerDocumentIndexInSpine")
                ?: throw IOException("JsonParser: Property missing when parsing EngineEventTargetData: 'readerDocumentIndexInSpine'")
            val valueReaderDocumentIndexInSpineParsed = if (valueReaderDocumentIndexInSpine.isNull) {
                null
            } else {
                valueReaderDocumentIndexInSpine.asInt()
            }
            // The arguments are passed by position, so they must stay in the order the constructor
            // declares.
            return EngineEventTargetData(valueFrameworkComponentParsed, valueLocatorParsed, valueMediaTypeParsed, valueNodeDataParsed, valueObjectTypeParsed, valueReaderDocumentIndexInSpineParsed)
        }
    }
}
