/*
 * Carries one keyboard event from the reader view, with modifier-key flags, document state and an
 * optional target, and converts it to and from JSON. parse walks the object node property by
 * property and hands nested values to KeyboardModifierStates, ReaderDocumentEventState and one of
 * two target parsers, chosen by the target's objectType. serialize follows the same order after
 * the parent class emits its own fields. It writes fields only, so the caller opens and closes the
 * enclosing object.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

class KeyboardEngineEventData(
        objectType: EngineEventDataObjectType = EngineEventDataObjectType.KEYBOARD_ENGINE_EVENT, type: EngineEventDataType, val code: String, val isComposing: Boolean, val key: String, val keyCode: Int, val location: Int, val modifiers: KeyboardModifierStates, val readerDocumentEventState: ReaderDocumentEventState, val repeated: Boolean, val target: EngineEventTargetData?, val userGenerated: Boolean) : ReaderViewEngineEventData(objectType, type) {

    companion object {

        @Throws(IOException::class)
        fun parse(node: ObjectNode): KeyboardEngineEventData {
            val objectTypeNode = node.get("objectType")
            // objectType is the only optional property: when it is absent it defaults to
            // KEYBOARD_ENGINE_EVENT, while every other missing property throws.
            val objectType = if (objectTypeNode == null) EngineEventDataObjectType.KEYBOARD_ENGINE_EVENT else EngineEventDataObjectType.parse(objectTypeNode)
            val typeNode = node.get("type") ?: throw IOException("JsonParser: Property missing when parsing KeyboardEngineEventData: 'type'")
            val type = EngineEventDataType.parse(typeNode)
            val codeNode = node.get("code") ?: throw IOException("JsonParser: Property missing when parsing KeyboardEngineEventData: 'code'")
            val code = codeNode.asText()
            val isComposingNode = node.get("isComposing") ?: throw IOException("JsonParser: Property missing when parsing KeyboardEngineEventData: 'isComposing'")
            val isComposing = isComposingNode.asBoolean()
            val keyNode = node.get("key") ?: throw IOException("JsonParser: Property missing when parsing KeyboardEngineEventData: 'key'")
            val key = keyNode.asText()
            val keyCodeNode = node.get("keyCode") ?: throw IOException("JsonParser: Property missing when parsing KeyboardEngineEventData: 'keyCode'")
            // asInt does not fail on a wrong type: a text node "65" yields 65 and non-numeric text
            // yields 0, so a malformed keyCode or location parses without error.
            val keyCode = keyCodeNode.asInt()
            val locationNode = node.get("location") ?: throw IOException("JsonParser: Property missing when parsing KeyboardEngineEventData: 'location'")
            val location = locationNode.asInt()
            var modifiersNode = node.get("modifiers") ?: throw IOException("JsonParser: Property missing when parsing KeyboardEngineEventData: 'modifiers'")
            // KeyboardModifierStates.parse accepts only an ObjectNode, so an array or scalar is
            // rejected here, with the actual value in the message.
            if (modifiersNode !is ObjectNode) {
                throw IOException("JsonParser: Expected an object when parsing KeyboardModifierStates. Actual: " + modifiersNode)
            }

            val modifiers = KeyboardModifierStates.parse(modifiersNode)
            val readerDocumentEventStateNode = node.get("readerDocumentEventState") ?: throw IOException("JsonParser: Property missing when parsing KeyboardEngineEventData: 'readerDocumentEventState'")
            val readerDocumentEventState = ReaderDocumentEventState.parse(readerDocumentEventStateNode)
            val repeatedNode = node.get("repeated") ?: throw IOException("JsonParser: Property missing when parsing KeyboardEngineEventData: 'repeated'")
            val repeated = repeatedNode.asBoolean()
            // target must be present but may be JSON null, which maps to a null target. serialize
            // writes that null back with writeNullField, so the property survives a round trip.
            val targetNode = node.get("target") ?: throw IOException("JsonParser: Property missing when parsing KeyboardEngineEventData: 'target'")
            val target: EngineEventTargetData?
            if (targetNode.isNull) {
                target = null
            } else {
                if (targetNode !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing EngineEventTargetData. Actual: " + targetNode)
                }

                // The concrete target class comes from the nested objectType text. For example,
                // {"objectType":"SYNC_MEDIA_SEGMENT_TARGET", ...} goes to
                // SyncMediaSegmentTargetData.parse, and any other value throws instead of falling
                // back to the base target.
                val objectTypeP = targetNode.get("objectType").asText()
                when (objectTypeP) {
                    "ENGINE_EVENT_TARGET" -> target = EngineEventTargetData.parse(targetNode)
                    "SYNC_MEDIA_SEGMENT_TARGET" -> target = SyncMediaSegmentTargetData.parse(targetNode)
                    else -> throw IOException("JsonParser: Unknown subtype value when parsing EngineEventTargetData: '" + objectTypeP + "'")
                }
            }

            val userGeneratedNode = node.get("userGenerated") ?: throw IOException("JsonParser: Property missing when parsing KeyboardEngineEventData: 'userGenerated'")
            val userGenerated = userGeneratedNode.asBoolean()

            return KeyboardEngineEventData(objectType, type, code, isComposing, key, keyCode, location, modifiers, readerDocumentEventState, repeated, target, userGenerated)
        }
    }

    override fun serialize(generator: JsonGenerator) {
        // Whatever the parent's serialize emits comes first. parse does not depend on this order,
        // because it looks properties up by name.
        super.serialize(generator)
        generator.writeFieldName("code")
        generator.writeString(code)
        generator.writeFieldName("isComposing")
        generator.writeBoolean(isComposing)
        generator.writeFieldName("key")
        generator.writeString(key)
        generator.writeFieldName("keyCode")
        generator.writeNumber(keyCode)
        generator.writeFieldName("location")
        generator.writeNumber(location)
        generator.writeFieldName("modifiers")
        // The modifiers and the target write only their fields, so this method opens and closes
        // their objects. readerDocumentEventState is given the generator directly after its field
        // name.
        generator.writeStartObject()
        modifiers.serialize(generator)
        generator.writeEndObject()
        generator.writeFieldName("readerDocumentEventState")
        readerDocumentEventState.serialize(generator)
        generator.writeFieldName("repeated")
        generator.writeBoolean(repeated)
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
}
