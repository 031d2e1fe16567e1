/*
 * Records which of nine modifier and lock keys were active during a keyboard event and converts
 * that set to and from JSON. parse requires all nine properties on an object node. serialize
 * writes them in the same order as bare fields and leaves the surrounding object to the caller;
 * KeyboardEngineEventData wraps them in writeStartObject/writeEndObject under its modifiers
 * property. As a data class, two instances with the same flags compare equal, so serializing and
 * then parsing gives back an equal value.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

data class KeyboardModifierStates(val alt: Boolean, val altGraph: Boolean, val capsLock: Boolean, val control: Boolean, val meta: Boolean, val numLock: Boolean, val os: Boolean, val scrollLock: Boolean, val shift: Boolean) {

    companion object {

        /**
         * No flag has a default: an absent property throws an IOException naming it. A present
         * value is coerced with asBoolean, so JSON null or text such as "yes" reads as false, and
         * a nonzero number reads as true.
         */
        @Throws(IOException::class)
        fun parse(node: ObjectNode): KeyboardModifierStates {
            val altNode = node.get("alt") ?: throw IOException("JsonParser: Property missing when parsing KeyboardModifierStates: 'alt'")
            val alt = altNode.asBoolean()
            val altGraphNode = node.get("altGraph") ?: throw IOException("JsonParser: Property missing when parsing KeyboardModifierStates: 'altGraph'")
            val altGraph = altGraphNode.asBoolean()
            val capsLockNode = node.get("capsLock") ?: throw IOException("JsonParser: Property missing when parsing KeyboardModifierStates: 'capsLock'")
            val capsLock = capsLockNode.asBoolean()
            val controlNode = node.get("control") ?: throw IOException("JsonParser: Property missing when parsing KeyboardModifierStates: 'control'")
            val control = controlNode.asBoolean()
            val metaNode = node.get("meta") ?: throw IOException("JsonParser: Property missing when parsing KeyboardModifierStates: 'meta'")
            val meta = metaNode.asBoolean()
            val numLockNode = node.get("numLock") ?: throw IOException("JsonParser: Property missing when parsing KeyboardModifierStates: 'numLock'")
            val numLock = numLockNode.asBoolean()
            val osNode = node.get("os") ?: throw IOException("JsonParser: Property missing when parsing KeyboardModifierStates: 'os'")
            val os = osNode.asBoolean()
            val scrollLockNode = node.get("scrollLock") ?: throw IOException("JsonParser: Property missing when parsing KeyboardModifierStates: 'scrollLock'")
            val scrollLock = scrollLockNode.asBoolean()
            val shiftNode = node.get("shift") ?: throw IOException("JsonParser: Property missing when parsing KeyboardModifierStates: 'shift'")
            val shift = shiftNode.asBoolean()

            return KeyboardModifierStates(alt, altGraph, capsLock, control, meta, numLock, os, scrollLock, shift)
        }
    }

    /**
     * Only field names and values are written here, so a call that is not inside an open object
     * leaves the generator expecting a value when it gets a field name.
     */
    fun serialize(generator: JsonGenerator) {
        generator.writeFieldName("alt")
        generator.writeBoolean(alt)
        generator.writeFieldName("altGraph")
        generator.writeBoolean(altGraph)
        generator.writeFieldName("capsLock")
        generator.writeBoolean(capsLock)
        generator.writeFieldName("control")
        generator.writeBoolean(control)
        generator.writeFieldName("meta")
        generator.writeBoolean(meta)
        generator.writeFieldName("numLock")
        generator.writeBoolean(numLock)
        generator.writeFieldName("os")
        generator.writeBoolean(os)
        generator.writeFieldName("scrollLock")
        generator.writeBoolean(scrollLock)
        generator.writeFieldName("shift")
        generator.writeBoolean(shift)
    }
}
