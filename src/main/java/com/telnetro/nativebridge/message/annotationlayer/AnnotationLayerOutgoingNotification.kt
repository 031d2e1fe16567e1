/*
 * Defines the outgoing annotation-layer notifications as a sealed family of messages, each
 * carrying a layerId plus data specific to its command, and converts each one to and from JSON
 * with Jackson. serialize writes the base message fields first through super.serialize and then
 * the subclass fields into an object the caller has already opened, wrapping nested option and
 * definition objects in their own start and end markers. Each companion parse reads the same field
 * names back from an ObjectNode and hands nested objects to their own parse functions. It reports
 * a missing required property, or a nested value of the wrong JSON kind, as an IOException.
 */
package com.telnetro.nativebridge.message.annotationlayer

import com.telnetro.nativebridge.message.NativeBridgeMessage
import com.telnetro.readingsystem.base.ReaderViewAnnotationLayerOptions
import com.telnetro.readingsystem.base.ReaderViewAnnotationOptions
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * Each subclass hands its own type string to NativeBridgeMessage. This override adds nothing
 * beyond the base serialize, so every subclass's fields come after whatever the base writes.
 */
internal sealed class AnnotationLayerOutgoingNotification(type: String) : NativeBridgeMessage(type) {
    override fun serialize(generator: JsonGenerator) {
        super.serialize(generator)
    }

    /**
     * Carries the default view-annotation options for one layer. Both properties are required on
     * parse and are always written on serialize.
     */
    internal class SetDefaultViewAnnotationOptions(
        val layerId: Int,
        val defaultViewAnnotationOptions: ReaderViewAnnotationOptions,
    ) : AnnotationLayerOutgoingNotification("IAnnotationLayerSetDefaultViewAnnotationOptionsNotification") {
        /**
         * Writes only fields and no enclosing braces, so the caller must start the JSON object
         * before this call and close it afterwards. That is what lets super.serialize add the base
         * fields into the same object first.
         */
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)

            generator.writeFieldName("layerId")
            generator.writeNumber(this.layerId)

            generator.writeFieldName("defaultViewAnnotationOptions")
            // The options' own serialize writes fields only, so the braces around it are written
            // here. Dropping either call would leave the generator with unbalanced object markers.
            generator.writeStartObject()
            defaultViewAnnotationOptions.serialize(generator)
            generator.writeEndObject()
        }

        companion object {
            fun parse(node: ObjectNode): SetDefaultViewAnnotationOptions {
                // node.get returns null only for an absent property, which is what triggers the
                // exception. A present but non-numeric value is converted by asInt, which yields 0
                // instead of failing.
                val layerId =
                    node.get("layerId")?.asInt()
                        ?: throw IOException("JsonParser: Property missing when parsing SetDefaultViewAnnotationOptions: 'layerId'")

                val defaultViewAnnotationOptions =
                    node.get("defaultViewAnnotationOptions") ?: throw IOException("JsonParser: Property missing when parsing SetDefaultViewAnnotationOptions: 'defaultViewAnnotationOptions'")
                // A present value that is not an object, such as a string or an array, is rejected
                // here because ReaderViewAnnotationOptions.parse takes an ObjectNode.
                if (defaultViewAnnotationOptions !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing ReaderViewAnnotationOptions. Actual: $defaultViewAnnotationOptions")
                }
                val defaultViewAnnotationOptionsResult = ReaderViewAnnotationOptions.parse(defaultViewAnnotationOptions)

                return SetDefaultViewAnnotationOptions(layerId, defaultViewAnnotationOptionsResult)
            }
        }
    }

    /**
     * Mirrors SetDefaultViewAnnotationOptions but carries options for the whole layer, under the
     * field name layerOptions.
     */
    internal class SetLayerOptions(
        val layerId: Int,
        val layerOptions: ReaderViewAnnotationLayerOptions,
    ) : AnnotationLayerOutgoingNotification("IAnnotationLayerSetLayerOptionsNotification") {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)

            generator.writeFieldName("layerId")
            generator.writeNumber(this.layerId)

            generator.writeFieldName("layerOptions")
            generator.writeStartObject()
            layerOptions.serialize(generator)
            generator.writeEndObject()
        }

        companion object {
            fun parse(node: ObjectNode): SetLayerOptions {
                val layerId =
                    node.get("layerId")?.asInt()
                        ?: throw IOException("JsonParser: Property missing when parsing SetLayerOptions: 'layerId'")

                // An absent property and a present non-object value fail with different messages,
                // so the exception text tells which of the two occurred.
                val layerOptions = node.get("layerOptions") ?: throw IOException("JsonParser: Property missing when parsing SetLayerOptions: 'layerOptions'")
                if (layerOptions !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing ReaderViewAnnotationLayerOptions. Actual: $layerOptions")
                }
                val layerOptionsResult = ReaderViewAnnotationLayerOptions.parse(layerOptions)

                return SetLayerOptions(layerId, layerOptionsResult)
            }
        }
    }

    /**
     * For layerId 3 and visible true, the fields added after the base ones are "layerId":3 and
     * "visible":true.
     */
    internal class SetVisible(
        val layerId: Int,
        val visible: Boolean,
    ) : AnnotationLayerOutgoingNotification("IAnnotationLayerSetVisibleNotification") {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)

            generator.writeFieldName("layerId")
            generator.writeNumber(this.layerId)

            generator.writeFieldName("visible")
            generator.writeBoolean(this.visible)
        }

        companion object {
            fun parse(node: ObjectNode): SetVisible {
                val layerId =
                    node.get("layerId")?.asInt()
                        ?: throw IOException("JsonParser: Property missing when parsing SetVisible: 'layerId'")

                // asBoolean converts a present non-boolean value rather than throwing, so only a
                // missing property fails here.
                val visible =
                    node.get("visible")?.asBoolean()
                        ?: throw IOException("JsonParser: Property missing when parsing SetVisible: 'visible'")

                return SetVisible(layerId, visible)
            }
        }
    }

    /**
     * Targets one view annotation within a layer. Its options may be null, and a null is sent
     * explicitly rather than by leaving the field out.
     */
    internal class SetViewAnnotationOptions(
        val layerId: Int,
        val viewAnnotationId: Int,
        val viewAnnotationOptions: ReaderViewAnnotationOptions?,
    ) : AnnotationLayerOutgoingNotification("IAnnotationLayerSetViewAnnotationOptionsNotification") {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)

            generator.writeFieldName("layerId")
            generator.writeNumber(this.layerId)

            generator.writeFieldName("viewAnnotationId")
            generator.writeNumber(this.viewAnnotationId)

            // A null options value is written as "viewAnnotationOptions":null so that parse, which
            // requires the property to exist, still accepts the message.
            if (viewAnnotationOptions != null) {
                generator.writeFieldName("viewAnnotationOptions")
                generator.writeStartObject()
                viewAnnotationOptions.serialize(generator)
                generator.writeEndObject()
            } else {
                generator.writeNullField("viewAnnotationOptions")
            }
        }

        companion object {
            fun parse(node: ObjectNode): SetViewAnnotationOptions {
                val layerId =
                    node.get("layerId")?.asInt()
                        ?: throw IOException("JsonParser: Property missing when parsing SetViewAnnotationOptions: 'layerId'")

                val viewAnnotationId =
                    node.get("viewAnnotationId")?.asInt()
                        ?: throw IOException("JsonParser: Property missing when parsing SetViewAnnotationOptions: 'viewAnnotationId'")

                // The property must be present even when it carries no options. An explicit JSON
                // null is checked first and maps to null, while any other value that is not an
                // object throws.
                val viewAnnotationOptions =
                    node.get("viewAnnotationOptions") ?: throw IOException("JsonParser: Property missing when parsing SetViewAnnotationOptions: 'viewAnnotationOptions'")
                val viewAnnotationOptionsResult: ReaderViewAnnotationOptions? =
                    if (viewAnnotationOptions.isNull) {
                        null
                    } else {
                        if (viewAnnotationOptions !is ObjectNode) {
                            throw IOException("JsonParser: Expected an object when parsing ReaderViewAnnotationOptions. Actual: $viewAnnotationOptions")
                        }
                        ReaderViewAnnotationOptions.parse(viewAnnotationOptions)
                    }

                return SetViewAnnotationOptions(layerId, viewAnnotationId, viewAnnotationOptionsResult)
            }
        }
    }

    /**
     * Creates several view annotations in one layer in a single message, each described by a
     * ViewAnnotationDef with its own id and location.
     */
    internal class CreateViewAnnotations(
        val layerId: Int,
        val viewAnnotationDefs: List<ViewAnnotationDef>,
    ) : AnnotationLayerOutgoingNotification("IAnnotationLayerCreateViewAnnotationsNotification") {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)

            generator.writeFieldName("layerId")
            generator.writeNumber(this.layerId)

            generator.writeFieldName("viewAnnotationDefs")
            // Each definition becomes one object inside a JSON array, in list order, and an empty
            // list gives an empty array.
            generator.writeStartArray()
            for (item in this.viewAnnotationDefs) {
                generator.writeStartObject()
                item.serialize(generator)
                generator.writeEndObject()
            }
            generator.writeEndArray()
        }

        companion object {
            fun parse(node: ObjectNode): CreateViewAnnotations {
                val layerId =
                    node.get("layerId")?.asInt()
                        ?: throw IOException("JsonParser: Property missing when parsing CreateViewAnnotations: 'layerId'")

                // map walks the node's child elements in order. Any element that is not an object
                // aborts the whole parse, so no partial list is returned. Only an absent property
                // reaches the elvis throw below.
                val viewAnnotationDefs =
                    node.get("viewAnnotationDefs")?.map {
                        if (it !is ObjectNode) {
                            throw IOException("JsonParser: Expected an object when parsing ViewAnnotationDef. Actual: $it")
                        }
                        ViewAnnotationDef.parse(it)
                    }
                        ?: throw IOException("JsonParser: Property missing when parsing CreateViewAnnotations: 'viewAnnotationDefs'")

                return CreateViewAnnotations(layerId, viewAnnotationDefs)
            }
        }
    }

    /**
     * Carries only the layer id, so serialize and parse each handle that single required field.
     */
    internal class RefreshAnnotations(
        val layerId: Int,
    ) : AnnotationLayerOutgoingNotification("IAnnotationLayerRefreshAnnotationsNotification") {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)

            generator.writeFieldName("layerId")
            generator.writeNumber(this.layerId)
        }

        companion object {
            fun parse(node: ObjectNode): RefreshAnnotations {
                val layerId =
                    node.get("layerId")?.asInt()
                        ?: throw IOException("JsonParser: Property missing when parsing RefreshAnnotations: 'layerId'")

                return RefreshAnnotations(layerId)
            }
        }
    }

    /**
     * Addresses one view annotation by layer id and annotation id. Unlike
     * SetViewAnnotationOptions, neither field may be null.
     */
    internal class DestroyViewAnnotation(
        val layerId: Int,
        val viewAnnotationId: Int,
    ) : AnnotationLayerOutgoingNotification("IAnnotationLayerDestroyViewAnnotationNotification") {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)

            generator.writeFieldName("layerId")
            generator.writeNumber(this.layerId)

            generator.writeFieldName("viewAnnotationId")
            generator.writeNumber(this.viewAnnotationId)
        }

        companion object {
            fun parse(node: ObjectNode): DestroyViewAnnotation {
                val layerId =
                    node.get("layerId")?.asInt()
                        ?: throw IOException("JsonParser: Property missing when parsing DestroyViewAnnotation: 'layerId'")

                val viewAnnotationId =
                    node.get("viewAnnotationId")?.asInt()
                        ?: throw IOException("JsonParser: Property missing when parsing DestroyViewAnnotation: 'viewAnnotationId'")

                return DestroyViewAnnotation(layerId, viewAnnotationId)
            }
        }
    }

    /**
     * Has the same shape as RefreshAnnotations, a single required layerId, but is sent under its
     * own type string.
     */
    internal class DestroyAllViewAnnotations(
        val layerId: Int,
    ) : AnnotationLayerOutgoingNotification("IAnnotationLayerDestroyAllViewAnnotationsNotification") {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)

            generator.writeFieldName("layerId")
            generator.writeNumber(this.layerId)
        }

        companion object {
            fun parse(node: ObjectNode): DestroyAllViewAnnotations {
                val layerId =
                    node.get("layerId")?.asInt()
                        ?: throw IOException("JsonParser: Property missing when parsing DestroyAllViewAnnotations: 'layerId'")

                return DestroyAllViewAnnotations(layerId)
            }
        }
    }
}
