/*
 * Represents a selection-change event from the reader view and converts it to and from JSON with
 * Jackson. serialize writes the inherited fields through the superclass and then the four
 * selection fields. Every nullable field is written as an explicit JSON null instead of being left
 * out. parse rebuilds the event from an ObjectNode and insists that each of those keys be present
 * even when its value is null, so the two methods round-trip only because serialize never omits a
 * key.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException
import locator.SimpleLocatorData

class SelectionChangedEngineEventData(
    objectType: EngineEventDataObjectType = EngineEventDataObjectType.SELECTION_CHANGED_ENGINE_EVENT,
    type: EngineEventDataType,
    val isRange: Boolean,
    val locator: SimpleLocatorData?,
    val readerDocumentIndexInSpine: Int?,
    val selectionText: String?
) : ReaderViewEngineEventData(
    objectType,
    type
) {

    /**
     * Writes field entries only, so the caller must already have opened the enclosing JSON object.
     * The superclass call comes first so the inherited fields lead.
     */
    override fun serialize(generator: JsonGenerator) {
        super.serialize(generator)

        generator.writeFieldName("isRange")
        generator.writeBoolean(this.isRange)

        if (this.locator !== null) {
            generator.writeFieldName("locator")
            // The braces are opened and closed here, so SimpleLocatorData.serialize is called
            // under the same fields-only convention as this method.
            generator.writeStartObject()
            this.locator.serialize(generator)
            generator.writeEndObject()
        } else {
            // An explicit null keeps the key present, which parse requires.
            generator.writeNullField("locator")
        }

        if (this.readerDocumentIndexInSpine !== null) {
            generator.writeFieldName("readerDocumentIndexInSpine")
            generator.writeNumber(this.readerDocumentIndexInSpine)
        } else {
            generator.writeNullField("readerDocumentIndexInSpine")
        }

        if (this.selectionText !== null) {
            generator.writeFieldName("selectionText")
            generator.writeString(this.selectionText)
        } else {
            generator.writeNullField("selectionText")
        }
    }

    companion object {

        fun parse(node: ObjectNode): SelectionChangedEngineEventData {
            val objectType = node.get("objectType")?.let { EngineEventDataObjectType.parse(it) }
                ?: EngineEventDataObjectType.SELECTION_CHANGED_ENGINE_EVENT
            val type = node.get("type")?.let { EngineEventDataType.parse(it) }
                ?: throw IOException("JsonParser: Property missing when parsing SelectionChangedEngineEventData: 'type'")

            // Only a missing key throws. A present value is coerced by Jackson's asBoolean, so a
            // JSON null or 0 becomes false instead of failing.
            val range = node.get("isRange")?.asBoolean()
                ?: throw IOException("JsonParser: Property missing when parsing SelectionChangedEngineEventData: 'isRange'")

            // Three cases: an absent key throws, a JSON null gives a null locator, and anything
            // other than an object throws.
            val locator = node.get("locator").let {
                if (it === null) {
                    throw IOException("JsonParser: Property missing when parsing SelectionChangedEngineEventData: 'locator'")
                }

                if (it.isNull) {
                    null
                } else {
                    if (it !is ObjectNode) {
                        throw IOException("JsonParser: Expected an object when parsing SimpleLocatorData. Actual: $it")
                    }
                    SimpleLocatorData.parse(it)
                }
            }

            val readerDocumentIndexInSpine =
                node.get("readerDocumentIndexInSpine").let {
                    if (it === null) {
                        throw IOException("JsonParser: Property missing when parsing SelectionChangedEngineEventData: 'readerDocumentIndexInSpine'")
                    } else if (it.isNull) {
                        null
                    } else {
                        // asInt coerces rather than validates, so a non-numeric string yields 0.
                        it.asInt()
                    }
                }

            val selectionText = node.get("selectionText").let {
                if (it === null) {
                    throw IOException("JsonParser: Property missing when parsing SelectionChangedEngineEventData: 'selectionText'")
                } else if (it.isNull) {
                    null
                } else {
                    it.asText()
                }
            }

            return SelectionChangedEngineEventData(
                objectType,
                type,
                range,
                locator,
                readerDocumentIndexInSpine,
                selectionText
            )
        }
    }
}
