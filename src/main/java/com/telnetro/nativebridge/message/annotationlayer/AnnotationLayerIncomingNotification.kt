/*
 * Models the annotation-layer notifications as a sealed hierarchy. The base writes layerId and
 * viewAnnotationId after the base message fields, and each subclass calls super and then appends
 * its own payload. Each subclass's companion parse rebuilds it from an ObjectNode through shared
 * helpers, which throw an IOException from MessageFields when a required field is missing or
 * eventData is not an object.
 */
package com.telnetro.nativebridge.message.annotationlayer

import com.telnetro.nativebridge.message.MessageFields
import com.telnetro.nativebridge.message.NativeBridgeMessage
import com.telnetro.readingsystem.base.MouseEngineEventData
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode

/** Events of one annotation (`viewAnnotationId`) in one annotation layer (`layerId`) of the web view. */
sealed class AnnotationLayerIncomingNotification(type: String, val layerId: Int, val viewAnnotationId: Int) :
    NativeBridgeMessage(type) {
    /**
     * Writes fields only, so the caller must already have opened the enclosing object.
     */
    override fun serialize(generator: JsonGenerator) {
        super.serialize(generator)
        generator.writeFieldName("layerId")
        generator.writeNumber(layerId)
        generator.writeFieldName("viewAnnotationId")
        generator.writeNumber(viewAnnotationId)
    }

    class ViewAnnotationInView(layerId: Int, viewAnnotationId: Int, val inView: Boolean) :
        AnnotationLayerIncomingNotification("IAnnotationLayerViewAnnotationInViewNotification", layerId, viewAnnotationId) {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("inView")
            generator.writeBoolean(inView)
        }

        companion object {
            /**
             * A present non-boolean inView does not fail, because asBoolean converts it: the
             * number 1 reads as true and 0 reads as false.
             */
            fun parse(node: ObjectNode) = ViewAnnotationInView(
                layer(node), annotation(node), MessageFields.required(node, "inView", "ViewAnnotationInView").asBoolean(),
            )
        }
    }

    class ViewAnnotationClickEvent(layerId: Int, viewAnnotationId: Int, val eventData: MouseEngineEventData) :
        AnnotationLayerIncomingNotification("IAnnotationLayerViewAnnotationClickEventNotification", layerId, viewAnnotationId) {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            // eventData is nested as its own object: writeObject opens it, eventData.serialize
            // fills in its fields, and writeObject then closes it.
            MessageFields.writeObject(generator, "eventData") { eventData.serialize(it) }
        }

        companion object {
            fun parse(node: ObjectNode) = ViewAnnotationClickEvent(layer(node), annotation(node), mouseEvent(node))
        }
    }

    class ViewAnnotationContextMenuEvent(layerId: Int, viewAnnotationId: Int, val eventData: MouseEngineEventData) :
        AnnotationLayerIncomingNotification("IAnnotationLayerViewAnnotationContextMenuEventNotification", layerId, viewAnnotationId) {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            MessageFields.writeObject(generator, "eventData") { eventData.serialize(it) }
        }

        companion object {
            fun parse(node: ObjectNode) = ViewAnnotationContextMenuEvent(layer(node), annotation(node), mouseEvent(node))
        }
    }

    companion object {
        /**
         * Error text names the message by its type field when there is one, so a click event
         * without layerId fails with "Property missing when parsing
         * IAnnotationLayerViewAnnotationClickEventNotification: 'layerId'".
         */
        private fun owner(node: ObjectNode) = node.get("type")?.asText() ?: "AnnotationLayerIncomingNotification"

        private fun layer(node: ObjectNode) = MessageFields.required(node, "layerId", owner(node)).asInt()

        private fun annotation(node: ObjectNode) = MessageFields.required(node, "viewAnnotationId", owner(node)).asInt()

        /**
         * eventData must be an object, and JSON null fails as well, because requiredObject treats
         * it as present but not an object.
         */
        private fun mouseEvent(node: ObjectNode) =
            MouseEngineEventData.parse(MessageFields.requiredObject(node, "eventData", owner(node), "MouseEngineEventData"))
    }
}
