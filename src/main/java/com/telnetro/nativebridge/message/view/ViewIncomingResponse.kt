/*
 * Models the responses that arrive on the native bridge for view commands, as one nested class per
 * response type string, each passing that fixed string to NativeBridgeMessage. Every class pairs a
 * serialize override with a companion parse that reads from a Jackson ObjectNode. Serialization
 * always runs the base serialize first and then appends the class's own fields, if any. Parsing a
 * response with a payload fails with IOException when its single property is absent or has the
 * wrong shape. Responses without a payload ignore the node entirely.
 */
package com.telnetro.nativebridge.message.view

import locator.SimpleLocatorData
import com.telnetro.nativebridge.message.NativeBridgeMessage
import com.telnetro.readingsystem.base.PageProgressionTimelinePositionData
import com.telnetro.readingsystem.base.VisibleContentRectsResultData
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * The type string is the only thing that tells the variants apart at the base level. No companion
 * parse reads or checks the type in its node, so the caller must pick which subclass's parse to
 * run.
 */
public sealed class ViewIncomingResponse(type: String) : NativeBridgeMessage(type) {
    /**
     * Carries no payload: serialize adds nothing after the base output, and parse ignores its node
     * and returns a new instance. Any extra properties in the incoming JSON are silently dropped.
     * The same shape repeats for every other class here that has no constructor property.
     */
    public class ApplyTransform : ViewIncomingResponse("IViewApplyTransformResponse") {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)

        }

        public companion object {
            public fun parse(node: ObjectNode): ApplyTransform {
                return ApplyTransform()
            }
        }
    }

    public class FetchLocatorFromPageIndex(
        public val locator: SimpleLocatorData,
    ) : ViewIncomingResponse("IViewFetchLocatorFromPageIndexResponse") {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            // locator.serialize runs inside an object that this method opens and closes, so it
            // contributes only the inner fields. Removing either the start or the end call would
            // leave unbalanced JSON.
            generator.writeFieldName("locator")
            generator.writeStartObject()
            locator.serialize(generator)
            generator.writeEndObject()
        }

        public companion object {
            public fun parse(node: ObjectNode): FetchLocatorFromPageIndex {
                // node.get returns Kotlin null only when the key is absent. An explicit JSON null
                // comes back as a NullNode, passes this elvis check, and then fails the ObjectNode
                // test below with the 'Expected an object' error rather than 'Property missing'.
                val _locator: SimpleLocatorData = (node.get("locator")
                    ?: throw IOException("JsonParser: Property missing when parsing FetchLocatorFromPageIndex: 'locator'")).let {
                    // Only a JSON object is accepted. A string, array or number under the key, for
                    // example "locator": 5, throws an IOException whose message embeds the
                    // offending node's text.
                    if (it is ObjectNode) {
                        SimpleLocatorData.parse(it)
                    } else {
                        throw IOException("JsonParser: Expected an object when parsing SimpleLocatorData. Actual: ${it}")
                    }
                }
                // The response is built only after the nested parse succeeds, and there is no
                // default locator, so a missing or malformed payload never yields a partial
                // instance.
                return FetchLocatorFromPageIndex(_locator)
            }
        }
    }

    /**
     * Same wire shape as FetchLocatorFromPageIndex, a single 'locator' object, and it differs only
     * in its type string. The payload alone cannot tell the two apart.
     */
    public class FetchLocatorFromPosition(
        public val locator: SimpleLocatorData,
    ) : ViewIncomingResponse("IViewFetchLocatorFromPositionResponse") {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("locator")
            generator.writeStartObject()
            locator.serialize(generator)
            generator.writeEndObject()
        }

        public companion object {
            public fun parse(node: ObjectNode): FetchLocatorFromPosition {
                val _locator: SimpleLocatorData = (node.get("locator")
                    ?: throw IOException("JsonParser: Property missing when parsing FetchLocatorFromPosition: 'locator'")).let {
                    if (it is ObjectNode) {
                        SimpleLocatorData.parse(it)
                    } else {
                        throw IOException("JsonParser: Expected an object when parsing SimpleLocatorData. Actual: ${it}")
                    }
                }
                return FetchLocatorFromPosition(_locator)
            }
        }
    }

    /**
     * The payload is one 'position' object handled by PageProgressionTimelinePositionData. It is
     * written and read under the same absent, NullNode and non-object rules as the locator
     * responses.
     */
    public class FetchPositionFromLocator(
        public val position: PageProgressionTimelinePositionData,
    ) : ViewIncomingResponse("IViewFetchPositionFromLocatorResponse") {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("position")
            generator.writeStartObject()
            position.serialize(generator)
            generator.writeEndObject()
        }

        public companion object {
            public fun parse(node: ObjectNode): FetchPositionFromLocator {
                val _position: PageProgressionTimelinePositionData = (node.get("position")
                    ?: throw IOException("JsonParser: Property missing when parsing FetchPositionFromLocator: 'position'")).let {
                    if (it is ObjectNode) {
                        PageProgressionTimelinePositionData.parse(it)
                    } else {
                        throw IOException("JsonParser: Expected an object when parsing PageProgressionTimelinePositionData. Actual: ${it}")
                    }
                }
                return FetchPositionFromLocator(_position)
            }
        }
    }

    /**
     * Wraps a 'result' object of VisibleContentRectsResultData. Its shape error names the nested
     * type rather than this response, while the missing-property error names
     * FetchRectsForVisibleContent.
     */
    public class FetchRectsForVisibleContent(
        public val result: VisibleContentRectsResultData,
    ) : ViewIncomingResponse("IViewFetchRectsForVisibleContentResponse") {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("result")
            generator.writeStartObject()
            result.serialize(generator)
            generator.writeEndObject()
        }

        public companion object {
            public fun parse(node: ObjectNode): FetchRectsForVisibleContent {
                val _result: VisibleContentRectsResultData = (node.get("result")
                    ?: throw IOException("JsonParser: Property missing when parsing FetchRectsForVisibleContent: 'result'")).let {
                    if (it is ObjectNode) {
                        VisibleContentRectsResultData.parse(it)
                    } else {
                        throw IOException("JsonParser: Expected an object when parsing VisibleContentRectsResultData. Actual: ${it}")
                    }
                }
                return FetchRectsForVisibleContent(_result)
            }
        }
    }

    public class FocusOnReadingPosition : ViewIncomingResponse("IViewFocusOnReadingPositionResponse") {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)

        }

        public companion object {
            public fun parse(node: ObjectNode): FocusOnReadingPosition {
                return FocusOnReadingPosition()
            }
        }
    }

    public class Goto : ViewIncomingResponse("IViewGotoResponse") {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)

        }

        public companion object {
            public fun parse(node: ObjectNode): Goto {
                return Goto()
            }
        }
    }

    public class GotoStart : ViewIncomingResponse("IViewGotoStartResponse") {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)

        }

        public companion object {
            public fun parse(node: ObjectNode): GotoStart {
                return GotoStart()
            }
        }
    }

    public class Next : ViewIncomingResponse("IViewNextResponse") {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)

        }

        public companion object {
            public fun parse(node: ObjectNode): Next {
                return Next()
            }
        }
    }

    public class Previous : ViewIncomingResponse("IViewPreviousResponse") {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)

        }

        public companion object {
            public fun parse(node: ObjectNode): Previous {
                return Previous()
            }
        }
    }

    public class RemoveActiveTransform : ViewIncomingResponse("IViewRemoveActiveTransformResponse") {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)

        }

        public companion object {
            public fun parse(node: ObjectNode): RemoveActiveTransform {
                return RemoveActiveTransform()
            }
        }
    }

    public class RemoveRenderer : ViewIncomingResponse("IViewRemoveRendererResponse") {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)

        }

        public companion object {
            public fun parse(node: ObjectNode): RemoveRenderer {
                return RemoveRenderer()
            }
        }
    }

    /**
     * This is the only response here whose payload is a primitive rather than a nested object. It
     * is therefore written and read without the start/end object wrapping.
     */
    public class ScrollBy(
        public val didScroll: Boolean,
    ) : ViewIncomingResponse("IViewScrollByResponse") {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("didScroll")
            generator.writeBoolean(didScroll)
        }

        public companion object {
            public fun parse(node: ObjectNode): ScrollBy {
                val _didScroll: Boolean = (node.get("didScroll")
                    ?: throw IOException("JsonParser: Property missing when parsing ScrollBy: 'didScroll'")).let {
                    // Jackson's asBoolean is lenient. A JSON true, the text "true" or a nonzero
                    // number such as 1 all give true. Anything else gives false without an error,
                    // including JSON null, false, 0 or "yes". This is unlike the strict object
                    // checks in the other parse methods.
                    it.asBoolean()
                }
                return ScrollBy(_didScroll)
            }
        }
    }

    public class SetContentSelection : ViewIncomingResponse("IViewSetContentSelectionResponse") {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)

        }

        public companion object {
            public fun parse(node: ObjectNode): SetContentSelection {
                return SetContentSelection()
            }
        }
    }

    public class ZoomToClientPosition : ViewIncomingResponse("IViewZoomToClientPositionResponse") {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)

        }

        public companion object {
            public fun parse(node: ObjectNode): ZoomToClientPosition {
                return ZoomToClientPosition()
            }
        }
    }

    public class ZoomToClientRect : ViewIncomingResponse("IViewZoomToClientRectResponse") {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)

        }

        public companion object {
            public fun parse(node: ObjectNode): ZoomToClientRect {
                return ZoomToClientRect()
            }
        }
    }

    public class ZoomToEventPosition : ViewIncomingResponse("IViewZoomToEventPositionResponse") {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)

        }

        public companion object {
            public fun parse(node: ObjectNode): ZoomToEventPosition {
                return ZoomToEventPosition()
            }
        }
    }

    public class ZoomToPublicationViewportPosition :
        ViewIncomingResponse("IViewZoomToPublicationViewportPositionResponse") {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)

        }

        public companion object {
            /**
             * The node argument is unused, so any body, including an empty object, produces an
             * instance and this parse cannot throw.
             */
            public fun parse(node: ObjectNode): ZoomToPublicationViewportPosition {
                return ZoomToPublicationViewportPosition()
            }
        }
    }

    public class ZoomToPublicationViewportRect :
        ViewIncomingResponse("IViewZoomToPublicationViewportRectResponse") {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)

        }

        public companion object {
            /**
             * As with the other payload-free responses, nothing in the incoming JSON is validated.
             * A wrong payload surfaces only through the type string chosen by the caller.
             */
            public fun parse(node: ObjectNode): ZoomToPublicationViewportRect {
                return ZoomToPublicationViewportRect()
            }
        }
    }
}
