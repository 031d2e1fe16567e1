/*
 * Describes what the native side tells the web reader view to do: allowed gestures, renderers and
 * their options, annotation layers, margins, custom CSS, reader documents, view options, the
 * sync-media player, on/off switches and the placeholder texts shown instead of content. Every
 * subclass fixes its type string and writes its own fields after calling super.serialize. Its
 * companion parse rebuilds it from an ObjectNode by field name through MessageFields. Two
 * intermediate sealed classes, Enabled and Content, hold the serialize code for subclasses sharing
 * one field, so those subclasses add only a type string and a parse. Renderer configurations are
 * polymorphic and are read through the private parseConfiguration.
 */
package com.telnetro.nativebridge.message.view

import com.telnetro.nativebridge.message.MessageFields
import com.telnetro.nativebridge.message.NativeBridgeMessage
import com.telnetro.readingsystem.base.ReaderViewGestureType
import com.telnetro.readingsystem.base.ReaderViewOptions
import com.telnetro.readingsystem.base.SyncMediaReaderViewSynchronizationMethod
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * Notifications the native view sends to the web view. Each writes its fields after the base
 * `type`, into an object the caller opened.
 */
sealed class ViewOutgoingNotification(type: String) : NativeBridgeMessage(type) {

    class SetAllowedGestureTypes(val allowedGestureTypes: List<ReaderViewGestureType>) :
        ViewOutgoingNotification("IViewSetAllowedGestureTypesNotification") {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("allowedGestureTypes")
            generator.writeStartArray()
            // Each gesture type writes a complete array element itself, with no object wrapper
            // added here. SetReaderDocuments, by contrast, opens an object per entry.
            allowedGestureTypes.forEach { it.serialize(generator) }
            generator.writeEndArray()
        }

        companion object {
            fun parse(node: ObjectNode): SetAllowedGestureTypes {
                val types = MessageFields.required(node, "allowedGestureTypes", "SetAllowedGestureTypes")
                // Jackson's JsonNode is iterable, so this maps over the array entries in order. An
                // empty array yields an empty list.
                return SetAllowedGestureTypes(types.map { ReaderViewGestureType.parse(it) })
            }
        }
    }

    class SetActiveRenderer(val rendererId: Int?) : ViewOutgoingNotification("IViewSetActiveRendererNotification") {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            // A null rendererId is handed to the optional writer, and parse pairs it with
            // optionalInt. RemoveRenderer, by contrast, requires its rendererId.
            MessageFields.writeOptionalNumber(generator, "rendererId", rendererId)
        }

        companion object {
            fun parse(node: ObjectNode) = SetActiveRenderer(MessageFields.optionalInt(node, "rendererId"))
        }
    }

    /**
     * CreateAnnotationLayer and DestroyAnnotationLayer use the same `layerId` field name. Only the
     * type string tells a reader whether the layer is being made or removed.
     */
    class CreateAnnotationLayer(val layerId: Int) : ViewOutgoingNotification("IViewCreateAnnotationLayerNotification") {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("layerId")
            generator.writeNumber(layerId)
        }

        companion object {
            fun parse(node: ObjectNode) =
                CreateAnnotationLayer(MessageFields.required(node, "layerId", "CreateAnnotationLayer").asInt())
        }
    }

    class DestroyAnnotationLayer(val layerId: Int) : ViewOutgoingNotification("IViewDestroyAnnotationLayerNotification") {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("layerId")
            generator.writeNumber(layerId)
        }

        companion object {
            fun parse(node: ObjectNode) =
                DestroyAnnotationLayer(MessageFields.required(node, "layerId", "DestroyAnnotationLayer").asInt())
        }
    }

    class Refresh(val refreshOnResize: Boolean) : ViewOutgoingNotification("IViewRefreshNotification") {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("refreshOnResize")
            generator.writeBoolean(refreshOnResize)
        }

        companion object {
            fun parse(node: ObjectNode) = Refresh(MessageFields.required(node, "refreshOnResize", "Refresh").asBoolean())
        }
    }

    /** The three on/off switches of the view share one field, `enabled`. */
    sealed class Enabled(type: String, val enabled: Boolean) : ViewOutgoingNotification(type) {
        /**
         * Serializes for all three subclasses below. Each of them adds only its type string and a
         * parse that reads the required `enabled` field under its own owner label.
         */
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("enabled")
            generator.writeBoolean(enabled)
        }
    }

    class SetContentDocumentEventHandlersEnabled(enabled: Boolean) :
        Enabled("IViewSetContentDocumentEventHandlersEnabledNotification", enabled) {
        companion object {
            fun parse(node: ObjectNode) = SetContentDocumentEventHandlersEnabled(
                MessageFields.required(node, "enabled", "SetContentDocumentEventHandlersEnabled").asBoolean(),
            )
        }
    }

    class SetContentSelectionEnabled(enabled: Boolean) : Enabled("IViewSetContentSelectionEnabledNotification", enabled) {
        companion object {
            fun parse(node: ObjectNode) =
                SetContentSelectionEnabled(MessageFields.required(node, "enabled", "SetContentSelectionEnabled").asBoolean())
        }
    }

    class SetRefreshOnResizeEnabled(enabled: Boolean) : Enabled("IViewSetRefreshOnResizeEnabledNotification", enabled) {
        companion object {
            fun parse(node: ObjectNode) =
                SetRefreshOnResizeEnabled(MessageFields.required(node, "enabled", "SetRefreshOnResizeEnabled").asBoolean())
        }
    }

    /** The texts the view shows in place of content; a null message leaves the field out. */
    sealed class Content(type: String, val message: String?) : ViewOutgoingNotification(type) {
        /**
         * Shared by the four placeholder subclasses below. Each subclass's parse reads `message`
         * back with optionalText, so the same optional handling applies in both directions.
         */
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            MessageFields.writeOptionalString(generator, "message", message)
        }
    }

    class SetContentOnLoading(message: String?) : Content("IViewSetContentOnLoadingNotification", message) {
        companion object {
            fun parse(node: ObjectNode) = SetContentOnLoading(MessageFields.optionalText(node, "message"))
        }
    }

    class SetContentOnLicenseGracePeriodExpired(message: String?) :
        Content("IViewSetContentOnLicenseGracePeriodExpiredNotification", message) {
        companion object {
            fun parse(node: ObjectNode) = SetContentOnLicenseGracePeriodExpired(MessageFields.optionalText(node, "message"))
        }
    }

    class SetContentOnEmptyPage(message: String?) : Content("IViewSetContentOnEmptyPageNotification", message) {
        companion object {
            fun parse(node: ObjectNode) = SetContentOnEmptyPage(MessageFields.optionalText(node, "message"))
        }
    }

    class SetContentOnActiveRendererMissing(message: String?) :
        Content("IViewSetContentOnActiveRendererMissingNotification", message) {
        companion object {
            fun parse(node: ObjectNode) = SetContentOnActiveRendererMissing(MessageFields.optionalText(node, "message"))
        }
    }

    /**
     * Not a Content subclass: it carries two optional strings, errorType and errorMessage. Each is
     * written and read on its own, so either one can be present without the other.
     */
    class SetContentOnLoadError(val errorType: String?, val errorMessage: String?) :
        ViewOutgoingNotification("IViewSetContentOnLoadErrorNotification") {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            MessageFields.writeOptionalString(generator, "errorType", errorType)
            MessageFields.writeOptionalString(generator, "errorMessage", errorMessage)
        }

        companion object {
            fun parse(node: ObjectNode) = SetContentOnLoadError(
                MessageFields.optionalText(node, "errorType"),
                MessageFields.optionalText(node, "errorMessage"),
            )
        }
    }

    class SetResponsive : ViewOutgoingNotification("IViewSetResponsiveNotification") {
        companion object {
            /**
             * The node is ignored, because the message is fully described by its type string and
             * serialize writes only the base part. ClearContentSelection works the same way.
             */
            fun parse(@Suppress("UNUSED_PARAMETER") node: ObjectNode) = SetResponsive()
        }
    }

    class ClearContentSelection : ViewOutgoingNotification("IViewClearContentSelectionNotification") {
        companion object {
            fun parse(@Suppress("UNUSED_PARAMETER") node: ObjectNode) = ClearContentSelection()
        }
    }

    class RemoveRenderer(val rendererId: Int) : ViewOutgoingNotification("IViewRemoveRendererNotification") {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("rendererId")
            generator.writeNumber(rendererId)
        }

        companion object {
            fun parse(node: ObjectNode) = RemoveRenderer(MessageFields.required(node, "rendererId", "RemoveRenderer").asInt())
        }
    }

    class AddCustomCss(val css: String) : ViewOutgoingNotification("IViewAddCustomCssNotification") {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("css")
            generator.writeString(css)
        }

        companion object {
            /**
             * Jackson's asText turns whatever node is found into text, so a number 12 becomes "12"
             * here rather than being rejected.
             */
            fun parse(node: ObjectNode) = AddCustomCss(MessageFields.required(node, "css", "AddCustomCss").asText())
        }
    }

    class SetMargins(val top: Int, val right: Int, val bottom: Int, val left: Int) :
        ViewOutgoingNotification("IViewSetMarginsNotification") {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            // Writes the sides in the fixed order top, right, bottom, left. For example,
            // SetMargins(10, 0, 12, 0) yields "top":10, "right":0, "bottom":12, "left":0.
            for ((name, value) in listOf("top" to top, "right" to right, "bottom" to bottom, "left" to left)) {
                generator.writeFieldName(name)
                generator.writeNumber(value)
            }
        }

        companion object {
            fun parse(node: ObjectNode): SetMargins {
                // Local helper so that all four sides share the "SetMargins" owner label. Each
                // side is required and converted with asInt.
                fun side(name: String) = MessageFields.required(node, name, "SetMargins").asInt()
                return SetMargins(side("top"), side("right"), side("bottom"), side("left"))
            }
        }
    }

    class SetRendererOptions(val configuration: RendererConfiguration) :
        ViewOutgoingNotification("IViewSetRendererOptionsNotification") {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            // The configuration fills an object written under `configuration` through
            // MessageFields.writeObject. Parse requires a `type` field inside that object, because
            // the field picks the configuration subclass in parseConfiguration.
            MessageFields.writeObject(generator, "configuration") { configuration.serialize(it) }
        }

        companion object {
            fun parse(node: ObjectNode) = SetRendererOptions(
                parseConfiguration(MessageFields.requiredObject(node, "configuration", "SetRendererOptions", "RendererConfiguration")),
            )
        }
    }

    class AddRenderer(val configuration: RendererConfiguration, val name: String?) :
        ViewOutgoingNotification("IViewAddRendererNotification") {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            MessageFields.writeObject(generator, "configuration") { configuration.serialize(it) }
            // name is optional: it goes through the optional writer and is read with optionalText,
            // while the configuration object is required.
            MessageFields.writeOptionalString(generator, "name", name)
        }

        companion object {
            fun parse(node: ObjectNode) = AddRenderer(
                parseConfiguration(MessageFields.requiredObject(node, "configuration", "AddRenderer", "RendererConfiguration")),
                MessageFields.optionalText(node, "name"),
            )
        }
    }

    class SetReaderDocuments(val readerDocuments: List<ReaderPublicationDocumentIndexes>) :
        ViewOutgoingNotification("IViewSetReaderDocumentsNotification") {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("readerDocuments")
            generator.writeStartArray()
            for (document in readerDocuments) {
                // The start and end calls give each document its own object in the array.
                // document.serialize runs between them, following the same convention the
                // notifications use, where the caller opens the object.
                generator.writeStartObject()
                document.serialize(generator)
                generator.writeEndObject()
            }
            generator.writeEndArray()
        }

        companion object {
            fun parse(node: ObjectNode) = SetReaderDocuments(
                MessageFields.objects(node, "readerDocuments", "SetReaderDocuments", "ReaderPublicationDocumentIndexes")
                    .map { ReaderPublicationDocumentIndexes.parse(it) },
            )
        }
    }

    class SetViewOptions(val options: ReaderViewOptions) : ViewOutgoingNotification("IViewSetViewOptionsNotification") {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            MessageFields.writeObject(generator, "options") { options.serialize(it) }
        }

        companion object {
            fun parse(node: ObjectNode) = SetViewOptions(
                ReaderViewOptions.parse(MessageFields.requiredObject(node, "options", "SetViewOptions", "ReaderViewOptions")),
            )
        }
    }

    class SetSyncMediaPlayer(val playerId: Int?, val initialSyncMethod: SyncMediaReaderViewSynchronizationMethod) :
        ViewOutgoingNotification("IViewSetSyncMediaPlayerNotification") {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            // playerId may be null and goes through the optional writer. initialSyncMethod is
            // required and writes its own value right after its field name.
            MessageFields.writeOptionalNumber(generator, "playerId", playerId)
            generator.writeFieldName("initialSyncMethod")
            initialSyncMethod.serialize(generator)
        }

        companion object {
            fun parse(node: ObjectNode) = SetSyncMediaPlayer(
                MessageFields.optionalInt(node, "playerId"),
                SyncMediaReaderViewSynchronizationMethod.parse(
                    MessageFields.required(node, "initialSyncMethod", "SetSyncMediaPlayer"),
                ),
            )
        }
    }

    companion object {
        /** A renderer configuration is read by its own `type`. */
        @Throws(IOException::class)
        private fun parseConfiguration(node: ObjectNode): RendererConfiguration =
            when (RendererType.parse(MessageFields.required(node, "type", "RendererConfiguration"))) {
                RendererType.FLIP_BOOK -> RendererConfiguration.FlipBook.parse(node)
                RendererType.SINGLE_DOCUMENT_SCROLL -> RendererConfiguration.SingleDocumentScroll.parse(node)
                RendererType.SINGLE_PAGE_SWIPE -> RendererConfiguration.SinglePageSwipe.parse(node)
                RendererType.SPREAD_SWIPE -> RendererConfiguration.SpreadSwipe.parse(node)
                RendererType.STACK -> RendererConfiguration.Stack.parse(node)
            }
    }
}
