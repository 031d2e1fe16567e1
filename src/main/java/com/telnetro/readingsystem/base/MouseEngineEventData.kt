/*
 * Carries one mouse event from the reader view and converts it to and from Jackson JSON. serialize
 * lets the parent serializer write its fields first, then appends each mouse property in a fixed
 * order, writing an explicit null for an absent mediaResource or target. The companion parse reads
 * an ObjectNode back: objectType falls back to MOUSE_ENGINE_EVENT, and every other key must be
 * present. The nested target's own objectType string decides which concrete target class is built.
 * The class is open, so subclasses can inherit both the property set and the serializer.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * Typedef MouseEngineEventData
 *
 */
open class MouseEngineEventData (
    objectType: EngineEventDataObjectType = EngineEventDataObjectType.MOUSE_ENGINE_EVENT,
    type: EngineEventDataType,
    val button: Int,
    val buttons: Int,
    val clientX: Double,
    val clientY: Double,
    val ctrlKey: Boolean,
    val mediaResource: EngineEventMediaResourceData?,
    val metaKey: Boolean,
    val pageX: Double,
    val pageY: Double,
    val readerDocumentEventState: ReaderDocumentEventState,
    val relativeClientX: Double,
    val relativeClientY: Double,
    val relativeScreenX: Double,
    val relativeScreenY: Double,
    val screenX: Double,
    val screenY: Double,
    val target: EngineEventTargetData?,
    val userGenerated: Boolean

) : ReaderViewEngineEventData(
    objectType,
    type
) {

    /**
     * Writes fields only, not the enclosing braces, so the caller must already have opened the
     * JSON object and closes it afterwards. That is why the nested mediaResource and target are
     * wrapped in writeStartObject and writeEndObject here before their own serialize is called.
     */
    override fun serialize(generator: JsonGenerator) {
        // Parent fields go out before the mouse fields, and without this call they would be
        // missing from the output entirely.
        super.serialize(generator)
        generator.writeFieldName("button")
        generator.writeNumber(button)

        generator.writeFieldName("buttons")
        generator.writeNumber(buttons)

        generator.writeFieldName("clientX")
        generator.writeNumber(clientX)

        generator.writeFieldName("clientY")
        generator.writeNumber(clientY)

        generator.writeFieldName("ctrlKey")
        generator.writeBoolean(ctrlKey)
        // A null mediaResource is written as an explicit JSON null rather than being left out,
        // because parse rejects a missing key but accepts a null value.
        if (mediaResource != null) {
            generator.writeFieldName("mediaResource")
            generator.writeStartObject()
            mediaResource.serialize(generator)
            generator.writeEndObject()
        } else {
            generator.writeNullField("mediaResource")
        }

        generator.writeFieldName("metaKey")
        generator.writeBoolean(metaKey)

        generator.writeFieldName("pageX")
        generator.writeNumber(pageX)

        generator.writeFieldName("pageY")
        generator.writeNumber(pageY)

        // readerDocumentEventState gets no start or end object calls here, so its own serialize
        // decides the JSON shape it writes after the field name.
        generator.writeFieldName("readerDocumentEventState")
        readerDocumentEventState.serialize(generator)

        generator.writeFieldName("relativeClientX")
        generator.writeNumber(relativeClientX)

        generator.writeFieldName("relativeClientY")
        generator.writeNumber(relativeClientY)

        generator.writeFieldName("relativeScreenX")
        generator.writeNumber(relativeScreenX)

        generator.writeFieldName("relativeScreenY")
        generator.writeNumber(relativeScreenY)

        generator.writeFieldName("screenX")
        generator.writeNumber(screenX)

        generator.writeFieldName("screenY")
        generator.writeNumber(screenY)
        // target follows the same null-or-wrapped-object pattern as mediaResource. When read back,
        // parse expects the nested object to carry an objectType key, which it uses to pick the
        // subclass.
        if (target != null) {
            generator.writeFieldName("target")
            generator.writeStartObject()
            target.serialize(generator)
            generator.writeEndObject()
        } else {
            generator.writeNullField("target")
        }

        generator.writeFieldName("userGenerated")
        generator.writeBoolean(userGenerated)

    }

    companion object {
        /**
         * Every key except objectType must be present, even when its value may be null, and a
         * missing key throws IOException naming it. Numbers and booleans go through Jackson's
         * lenient asInt, asDouble and asBoolean, so a value of the wrong kind, such as an object,
         * yields 0, 0.0 or false instead of an error.
         */
        fun parse(node: ObjectNode): MouseEngineEventData {
            val objectTypeNode = node.get("objectType")
            // When objectType is present it is parsed as given rather than forced to
            // MOUSE_ENGINE_EVENT, so a subclass value survives a round trip.
            val objectTypeParsed = if (objectTypeNode == null) {
                EngineEventDataObjectType.MOUSE_ENGINE_EVENT
            } else {
                EngineEventDataObjectType.parse(objectTypeNode)
            }
            val typeNode = node.get("type") ?: throw IOException("JsonParser: Property missing when parsing MouseEngineEventData: 'type'")
            val typeParsed = EngineEventDataType.parse(typeNode)
            val buttonNode = node.get("button") ?: throw IOException("JsonParser: Property missing when parsing MouseEngineEventData: 'button'")
            // asInt truncates a floating node, so a button value of 2.7 becomes 2.
            val buttonParsed = buttonNode.asInt()
            val buttonsNode = node.get("buttons") ?: throw IOException("JsonParser: Property missing when parsing MouseEngineEventData: 'buttons'")
            val buttonsParsed = buttonsNode.asInt()
            val clientXNode = node.get("clientX") ?: throw IOException("JsonParser: Property missing when parsing MouseEngineEventData: 'clientX'")
            val clientXParsed = clientXNode.asDouble()
            val clientYNode = node.get("clientY") ?: throw IOException("JsonParser: Property missing when parsing MouseEngineEventData: 'clientY'")
            val clientYParsed = clientYNode.asDouble()
            val ctrlKeyNode = node.get("ctrlKey") ?: throw IOException("JsonParser: Property missing when parsing MouseEngineEventData: 'ctrlKey'")
            val ctrlKeyParsed = ctrlKeyNode.asBoolean()
            val mediaResourceNode = node.get("mediaResource") ?: throw IOException("JsonParser: Property missing when parsing MouseEngineEventData: 'mediaResource'")
            // The mediaResource key is mandatory, but a JSON null maps to a null property. A
            // non-null value that is not an object, such as a number, is rejected with
            // IOException.
            val mediaResourceParsed = if (mediaResourceNode.isNull()) {
                 null
             } else {
                 val mediaResourceNodeCasted = mediaResourceNode as? ObjectNode
                    ?: throw IOException("JsonParser: Expected an object when parsing EngineEventMediaResourceData. Actual: $mediaResourceNode")
                 EngineEventMediaResourceData.parse(mediaResourceNodeCasted)
            }
            val metaKeyNode = node.get("metaKey") ?: throw IOException("JsonParser: Property missing when parsing MouseEngineEventData: 'metaKey'")
            val metaKeyParsed = metaKeyNode.asBoolean()
            val pageXNode = node.get("pageX") ?: throw IOException("JsonParser: Property missing when parsing MouseEngineEventData: 'pageX'")
            val pageXParsed = pageXNode.asDouble()
            val pageYNode = node.get("pageY") ?: throw IOException("JsonParser: Property missing when parsing MouseEngineEventData: 'pageY'")
            val pageYParsed = pageYNode.asDouble()
            val readerDocumentEventStateNode = node.get("readerDocumentEventState") ?: throw IOException("JsonParser: Property missing when parsing MouseEngineEventData: 'readerDocumentEventState'")
            val readerDocumentEventStateParsed = ReaderDocumentEventState.parse(readerDocumentEventStateNode)
            val relativeClientXNode = node.get("relativeClientX") ?: throw IOException("JsonParser: Property missing when parsing MouseEngineEventData: 'relativeClientX'")
            val relativeClientXParsed = relativeClientXNode.asDouble()
            val relativeClientYNode = node.get("relativeClientY") ?: throw IOException("JsonParser: Property missing when parsing MouseEngineEventData: 'relativeClientY'")
            val relativeClientYParsed = relativeClientYNode.asDouble()
            val relativeScreenXNode = node.get("relativeScreenX") ?: throw IOException("JsonParser: Property missing when parsing MouseEngineEventData: 'relativeScreenX'")
            val relativeScreenXParsed = relativeScreenXNode.asDouble()
            val relativeScreenYNode = node.get("relativeScreenY") ?: throw IOException("JsonParser: Property missing when parsing MouseEngineEventData: 'relativeScreenY'")
            val relativeScreenYParsed = relativeScreenYNode.asDouble()
            val screenXNode = node.get("screenX") ?: throw IOException("JsonParser: Property missing when parsing MouseEngineEventData: 'screenX'")
            val screenXParsed = screenXNode.asDouble()
            val screenYNode = node.get("screenY") ?: throw IOException("JsonParser: Property missing when parsing MouseEngineEventData: 'screenY'")
            val screenYParsed = screenYNode.asDouble()
            val targetNode = node.get("target") ?: throw IOException("JsonParser: Property missing when parsing MouseEngineEventData: 'target'")
            val targetParsed = if (targetNode.isNull()) {
                 null
             } else {
                 val targetNodeCasted = targetNode as? ObjectNode
                     ?: throw IOException("JsonParser: Expected an object when parsing EngineEventTargetData. Actual: $targetNode")
                 // The nested object's own objectType string selects the class to build. For
                 // example, a target whose objectType is SYNC_MEDIA_SEGMENT_TARGET becomes a
                 // SyncMediaSegmentTargetData, and any string not listed below throws IOException.
                 val subtype = targetNodeCasted["objectType"].asText()
                 when (subtype) {
                     "ENGINE_EVENT_TARGET" -> {
                         EngineEventTargetData.parse(targetNodeCasted)
                     }
                     "SYNC_MEDIA_SEGMENT_TARGET" -> {
                         SyncMediaSegmentTargetData.parse(targetNodeCasted)
                     }
                     else -> {
                         throw IOException("JsonParser: Unknown subtype value when parsing EngineEventTargetData: '$subtype'")
                     }
                 }
                 
             }
            val userGeneratedNode = node.get("userGenerated") ?: throw IOException("JsonParser: Property missing when parsing MouseEngineEventData: 'userGenerated'")
            val userGeneratedParsed = userGeneratedNode.asBoolean()

            // Arguments are passed by position, so any reordering of the constructor parameters
            // must be mirrored here. The compiler would not catch two swapped Double coordinates
            // such as clientX and clientY.
            return MouseEngineEventData(
                objectTypeParsed,
                typeParsed,
                buttonParsed,
                buttonsParsed,
                clientXParsed,
                clientYParsed,
                ctrlKeyParsed,
                mediaResourceParsed,
                metaKeyParsed,
                pageXParsed,
                pageYParsed,
                readerDocumentEventStateParsed,
                relativeClientXParsed,
                relativeClientYParsed,
                relativeScreenXParsed,
                relativeScreenYParsed,
                screenXParsed,
                screenYParsed,
                targetParsed,
                userGeneratedParsed
            )
        }
    }
}
