/*
 * Defines the closed set of view requests that the native side can send across the bridge, each
 * with a typed payload and a JSON form. Every subclass's serialize writes whatever the
 * NativeBridgeMessage base writes and then its own fields, in a fixed order, onto a Jackson
 * generator. Because it writes only fields, the caller must already have an object open on the
 * generator. Each companion parse rebuilds the request from an ObjectNode by looking fields up by
 * name, so field order in the input does not matter. parse throws IOException when a required
 * property is missing, when an object was expected and some other node came, or when a location's
 * type tag is unknown.
 */
package com.telnetro.nativebridge.message.view

import com.telnetro.core.base.Length
import com.telnetro.core.base.LengthUnit
import com.telnetro.core.base.Rect2
import com.telnetro.nativebridge.message.NativeBridgeMessage
import com.telnetro.nativebridge.message.common.WebClientLocation
import com.telnetro.readingsystem.base.FocusOnReadingPositionOptions
import com.telnetro.readingsystem.base.MouseEngineEventData
import com.telnetro.readingsystem.base.PageProgressionTimelinePositionData
import com.telnetro.readingsystem.base.ReaderViewGotoOptions
import com.telnetro.readingsystem.base.TransformAnimationOptions
import com.telnetro.readingsystem.base.TransformData
import com.telnetro.readingsystem.base.TransformRectZoomOptions
import com.telnetro.readingsystem.base.VisibleContentRectsOptions
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import locator.SimpleLocatorData
import java.io.IOException

/**
 * Root of the view request hierarchy: the sealed modifier keeps every variant in this file, so a
 * `when` over ViewOutgoingRequest can be exhaustive. The constructor only passes the wire type
 * string on to NativeBridgeMessage, and each subclass fixes its own string there.
 */
sealed class ViewOutgoingRequest(
    type: String,
) : NativeBridgeMessage(type) {

    /**
     * Adds nothing to the base output. Every subclass calls super.serialize first, so whatever
     * NativeBridgeMessage writes always comes before the payload fields.
     */
    override fun serialize(generator: JsonGenerator) {
        super.serialize(generator)
    }

    /**
     * transformData must be present on the wire but may be JSON null. animationOptions may be left
     * out entirely, and the constructor defaults it to null.
     */
    class ApplyTransform(
        val transformData: TransformData?,
        val animationOptions: TransformAnimationOptions? = null
    ) : ViewOutgoingRequest("IViewApplyTransformRequest") {


        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            // A null transformData is written as an explicit `"transformData": null` rather than
            // omitted, because parse throws when the key is absent and only accepts null through a
            // present JSON null.
            if (transformData != null) {
                generator.writeObjectFieldStart("transformData")
                transformData.serialize(generator)
                generator.writeEndObject()
            } else {
                generator.writeNullField("transformData")
            }

            // Unlike transformData, a null animationOptions produces no field at all, which
            // matches parse treating an absent key as null.
            animationOptions?.let {
                generator.writeObjectFieldStart("animationOptions")
                it.serialize(generator)
                generator.writeEndObject()
            }
        }

        companion object {
            /**
             * Reads transformData first, then animationOptions, and fails with IOException on the
             * first problem, so a message with both fields malformed reports only the
             * transformData error.
             */
            fun parse(node: ObjectNode): ApplyTransform {
                val transformData: TransformData? = run {
                    // Three outcomes: a missing key throws, a JSON null gives a null
                    // transformData, and anything else must be an object handed to
                    // TransformData.parse.
                    val jsonNode = node.get("transformData")
                         ?: throw IOException("JsonParser: Property missing when parsing ApplyTransform: 'transformData'")
                    val it: TransformData?
                    if (jsonNode.isNull) {
                        it = null
                    } else {
                        // A number, string, boolean or array under "transformData" is rejected
                        // here rather than passed to TransformData.parse.
                        if (jsonNode !is ObjectNode) {
                            throw IOException("JsonParser: Expected an object when parsing TransformData. Actual: $jsonNode")
                        }

                        it = TransformData.parse(jsonNode)
                    }
                    it
                }

                val animationOptions: TransformAnimationOptions? = run {
                    // node.get returns null only when the key is absent, and that case becomes
                    // null. An explicit `"animationOptions": null` arrives as a NullNode, which is
                    // not an ObjectNode, so it throws instead of yielding null.
                    node.get("animationOptions")
                        ?.let {
                            if (it !is ObjectNode) {
                                throw IOException(
                                    "JsonParser: Expected an object when parsing TransformAnimationOptions. Actual: $it"
                                )
                            }

                            TransformAnimationOptions.parse(it)
                        }
                }

                return ApplyTransform(
                    transformData = transformData,
                    animationOptions = animationOptions
                )
            }
        }
    }

    /**
     * Carries a single integer page index, written as a plain JSON number.
     */
    class FetchLocatorFromPageIndex(
        val pageIndex: Int
    ) : ViewOutgoingRequest("IViewFetchLocatorFromPageIndexRequest") {


        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeNumberField("pageIndex", pageIndex)
        }

        companion object {
            fun parse(node: ObjectNode): FetchLocatorFromPageIndex {
                val pageIndex: Int = run {
                    val jsonNode = node.get("pageIndex")
                         ?: throw IOException("JsonParser: Property missing when parsing FetchLocatorFromPageIndex: 'pageIndex'")
                    val it: Int
                    // asInt is lenient and never throws: 7 gives 7, 7.9 is truncated to 7, the
                    // text "12" gives 12, and text such as "abc" or a nested object gives 0. A
                    // malformed pageIndex therefore reads as page 0 rather than failing.
                    it = jsonNode.asInt()
                    it
                }

                return FetchLocatorFromPageIndex(
                    pageIndex = pageIndex
                )
            }
        }
    }

    /**
     * Carries one required PageProgressionTimelinePositionData, nested as an object under
     * "position".
     */
    class FetchLocatorFromPosition(
        val position: PageProgressionTimelinePositionData
    ) : ViewOutgoingRequest("IViewFetchLocatorFromPositionRequest") {


        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            // The braces of the "position" object are opened and closed here, around whatever
            // position.serialize writes.
            generator.writeObjectFieldStart("position")
            position.serialize(generator)
            generator.writeEndObject()
        }

        companion object {
            fun parse(node: ObjectNode): FetchLocatorFromPosition {
                val position: PageProgressionTimelinePositionData = run {
                    val jsonNode = node.get("position")
                         ?: throw IOException("JsonParser: Property missing when parsing FetchLocatorFromPosition: 'position'")
                    val it: PageProgressionTimelinePositionData
                    // A JSON null here is a NullNode, so it is rejected like any other non-object,
                    // because position is not nullable.
                    if (jsonNode !is ObjectNode) {
                        throw IOException(
                            "JsonParser: Expected an object when parsing PageProgressionTimelinePositionData. Actual: $jsonNode"
                        )
                    }

                    it = PageProgressionTimelinePositionData.parse(jsonNode)
                    it
                }

                return FetchLocatorFromPosition(
                    position = position
                )
            }
        }
    }

    /**
     * Carries one WebClientLocation, which can be either subtype. The type tag inside the nested
     * object chooses which subtype parse rebuilds.
     */
    class FetchPositionFromLocator(
        val location: WebClientLocation
    ) : ViewOutgoingRequest("IViewFetchPositionFromLocatorRequest") {


        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            // The location is nested under "location". parse later expects a "type" member inside
            // that nested object to tell the subtypes apart.
            generator.writeObjectFieldStart("location")
            location.serialize(generator)
            generator.writeEndObject()
        }

        companion object {
            fun parse(node: ObjectNode): FetchPositionFromLocator {
                val location: WebClientLocation = run {
                    val jsonNode = node.get("location")
                         ?: throw IOException("JsonParser: Property missing when parsing FetchPositionFromLocator: 'location'")
                    val it: WebClientLocation
                    if (jsonNode !is ObjectNode) {
                        throw IOException("JsonParser: Expected an object when parsing WebClientLocation. Actual: $jsonNode")
                    }

                    // The tag is read from the nested location object, not from the outer request
                    // node. A tag of 5 reads as the text "5" and falls to the unknown-subtype
                    // branch.
                    val discriminator = jsonNode.get("type").asText()
                    // "LOCATOR" selects Locator and "NAVIGATION_ITEM" selects NavigationItem. Both
                    // get the whole nested node, tag included. Matching is exact and
                    // case-sensitive, so "locator" throws.
                    val value: WebClientLocation = when (discriminator) {
                        "LOCATOR" -> WebClientLocation.Locator.parse(jsonNode)
                        "NAVIGATION_ITEM" -> WebClientLocation.NavigationItem.parse(jsonNode)
                        else -> throw IOException("JsonParser: Unknown subtype value when parsing WebClientLocation: '$discriminator'")
                    }
                    it = value
                    it
                }

                return FetchPositionFromLocator(
                    location = location
                )
            }
        }
    }

    /**
     * Combines a page id, a locator that is required on the wire but may be null, and required
     * options. The field order on output is visiblePageId, locator, options.
     */
    class FetchRectsForVisibleContent(
        val visiblePageId: Int,
        val locator: SimpleLocatorData?,
        val options: VisibleContentRectsOptions
    ) : ViewOutgoingRequest("IViewFetchRectsForVisibleContentRequest") {


        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeNumberField("visiblePageId", visiblePageId)
            if (locator != null) {
                generator.writeObjectFieldStart("locator")
                // serialize writes only the inner fields. The object braces around them come
                // from writeObjectFieldStart and writeEndObject here.
                locator.serialize(generator)
                generator.writeEndObject()
            } else {
                // As with ApplyTransform, null is written as an explicit null field, because parse
                // requires the "locator" key to be present.
                generator.writeNullField("locator")
            }

            generator.writeObjectFieldStart("options")
            options.serialize(generator)
            generator.writeEndObject()
        }

        companion object {
            fun parse(node: ObjectNode): FetchRectsForVisibleContent {
                val visiblePageId: Int = run {
                    val jsonNode = node.get("visiblePageId")
                         ?: throw IOException("JsonParser: Property missing when parsing FetchRectsForVisibleContent: 'visiblePageId'")
                    val it: Int
                    // Same lenient asInt rule as pageIndex: a non-numeric visiblePageId silently
                    // becomes 0.
                    it = jsonNode.asInt()
                    it
                }

                val locator: SimpleLocatorData? = run {
                    // The key must exist; JSON null maps to a null locator, and any other
                    // non-object throws before SimpleLocatorData.parse is called.
                    val jsonNode = node.get("locator")
                         ?: throw IOException("JsonParser: Property missing when parsing FetchRectsForVisibleContent: 'locator'")
                    val it: SimpleLocatorData?
                    if (jsonNode.isNull) {
                        it = null
                    } else {
                        if (jsonNode !is ObjectNode) {
                            throw IOException("JsonParser: Expected an object when parsing SimpleLocatorData. Actual: $jsonNode")
                        }

                        it = SimpleLocatorData.parse(jsonNode)
                    }
                    it
                }

                val options: VisibleContentRectsOptions = run {
                    val jsonNode = node.get("options")
                         ?: throw IOException("JsonParser: Property missing when parsing FetchRectsForVisibleContent: 'options'")
                    val it: VisibleContentRectsOptions
                    // options has no null case, so `"options": null` throws here.
                    if (jsonNode !is ObjectNode) {
                        throw IOException(
                            "JsonParser: Expected an object when parsing VisibleContentRectsOptions. Actual: $jsonNode"
                        )
                    }

                    it = VisibleContentRectsOptions.parse(jsonNode)
                    it
                }

                return FetchRectsForVisibleContent(
                    visiblePageId = visiblePageId,
                    locator = locator,
                    options = options
                )
            }
        }
    }

    /**
     * Carries one required FocusOnReadingPositionOptions object under "options".
     */
    class FocusOnReadingPosition(
        val options: FocusOnReadingPositionOptions
    ) : ViewOutgoingRequest("IViewFocusOnReadingPositionRequest") {


        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeObjectFieldStart("options")
            options.serialize(generator)
            generator.writeEndObject()
        }

        companion object {
            fun parse(node: ObjectNode): FocusOnReadingPosition {
                val options: FocusOnReadingPositionOptions = run {
                    val jsonNode = node.get("options")
                         ?: throw IOException("JsonParser: Property missing when parsing FocusOnReadingPosition: 'options'")
                    val it: FocusOnReadingPositionOptions
                    // Non-object and JSON null values are both rejected before
                    // FocusOnReadingPositionOptions.parse runs.
                    if (jsonNode !is ObjectNode) {
                        throw IOException(
                            "JsonParser: Expected an object when parsing FocusOnReadingPositionOptions. Actual: $jsonNode"
                        )
                    }

                    it = FocusOnReadingPositionOptions.parse(jsonNode)
                    it
                }

                return FocusOnReadingPosition(
                    options = options
                )
            }
        }
    }

    /**
     * Pairs a WebClientLocation of either subtype with required ReaderViewGotoOptions. Both are
     * nested objects and neither may be null.
     */
    class GoTo(
        val location: WebClientLocation,
        val options: ReaderViewGotoOptions
    ) : ViewOutgoingRequest("IViewGoToRequest") {


        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            // Written as location then options. parse looks both up by key, so readers do not
            // depend on this order.
            generator.writeObjectFieldStart("location")
            location.serialize(generator)
            generator.writeEndObject()

            generator.writeObjectFieldStart("options")
            options.serialize(generator)
            generator.writeEndObject()
        }

        companion object {
            fun parse(node: ObjectNode): GoTo {
                val location: WebClientLocation = run {
                    val jsonNode = node.get("location")
                         ?: throw IOException("JsonParser: Property missing when parsing GoTo: 'location'")
                    val it: WebClientLocation
                    if (jsonNode !is ObjectNode) {
                        throw IOException("JsonParser: Expected an object when parsing WebClientLocation. Actual: $jsonNode")
                    }

                    // This is the same tag dispatch as in FetchPositionFromLocator. A new
                    // WebClientLocation subtype has to be added to both `when` blocks, or one of
                    // the two requests will reject it.
                    val discriminator = jsonNode.get("type").asText()
                    val value: WebClientLocation = when (discriminator) {
                        "LOCATOR" -> WebClientLocation.Locator.parse(jsonNode)
                        "NAVIGATION_ITEM" -> WebClientLocation.NavigationItem.parse(jsonNode)
                        else -> throw IOException("JsonParser: Unknown subtype value when parsing WebClientLocation: '$discriminator'")
                    }
                    it = value
                    it
                }

                // Parsed only after location succeeds, so a bad location hides any error in
                // options.
                val options: ReaderViewGotoOptions = run {
                    val jsonNode = node.get("options")
                         ?: throw IOException("JsonParser: Property missing when parsing GoTo: 'options'")
                    val it: ReaderViewGotoOptions
                    if (jsonNode !is ObjectNode) {
                        throw IOException(
                            "JsonParser: Expected an object when parsing ReaderViewGotoOptions. Actual: $jsonNode"
                        )
                    }

                    it = ReaderViewGotoOptions.parse(jsonNode)
                    it
                }

                return GoTo(
                    location = location,
                    options = options
                )
            }
        }
    }

    /**
     * Has no payload of its own; its JSON is only what NativeBridgeMessage writes.
     */
    class GoToStart() : ViewOutgoingRequest("IViewGoToStartRequest") {


        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
        }

        companion object {
            fun parse(node: ObjectNode): GoToStart {
                // Ignores the node completely, so extra or unexpected fields are accepted without
                // error.
                return GoToStart()
            }
        }
    }

    /**
     * Payload-free like GoToStart: serialize adds nothing beyond the base, and parse builds a new
     * instance whatever the node holds.
     */
    class Next() : ViewOutgoingRequest("IViewNextRequest") {


        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
        }

        companion object {
            fun parse(node: ObjectNode): Next {
                return Next()
            }
        }
    }

    /**
     * Payload-free like Next; only the wire type string sets it apart.
     */
    class Previous() : ViewOutgoingRequest("IViewPreviousRequest") {


        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
        }

        companion object {
            fun parse(node: ObjectNode): Previous {
                return Previous()
            }
        }
    }

    /**
     * Has only the optional animation settings. With none set, the output carries no payload
     * fields at all.
     */
    class RemoveActiveTransform(
        val animationOptions: TransformAnimationOptions? = null
    ) : ViewOutgoingRequest("IViewRemoveActiveTransformRequest") {


        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            // Omitted when null, using the same absent-means-null convention as ApplyTransform.
            animationOptions?.let {
                generator.writeObjectFieldStart("animationOptions")
                it.serialize(generator)
                generator.writeEndObject()
            }
        }

        companion object {
            fun parse(node: ObjectNode): RemoveActiveTransform {
                val animationOptions: TransformAnimationOptions? = run {
                    // Absent gives null. An explicit JSON null or any other non-object throws.
                    node.get("animationOptions")
                        ?.let {
                            if (it !is ObjectNode) {
                                throw IOException(
                                    "JsonParser: Expected an object when parsing TransformAnimationOptions. Actual: $it"
                                )
                            }

                            TransformAnimationOptions.parse(it)
                        }
                }

                return RemoveActiveTransform(
                    animationOptions = animationOptions
                )
            }
        }
    }

    /**
     * Carries one Length, nested as an object under "length".
     */
    class ScrollBy(
        val length: Length
    ) : ViewOutgoingRequest("IViewScrollByRequest") {


        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeObjectFieldStart("length")
            // Length is written through serializeFields between braces opened and closed here, so
            // the fields sit inside the "length" object.
            length.serializeFields(generator)
            generator.writeEndObject()
        }

        companion object {
            fun parse(node: ObjectNode): ScrollBy {
                val length: Length = run {
                    val jsonNode = node.get("length")
                         ?: throw IOException("JsonParser: Property missing when parsing ScrollBy: 'length'")
                    val it: Length
                    // A JSON null or a non-object is rejected before Length.parse runs.
                    if (jsonNode !is ObjectNode) {
                        throw IOException("JsonParser: Expected an object when parsing Length. Actual: $jsonNode")
                    }

                    it = Length.parse(jsonNode)
                    it
                }

                return ScrollBy(
                    length = length
                )
            }
        }
    }

    /**
     * Same fields as FetchRectsForVisibleContent minus options, but here locator is not nullable:
     * a null written elsewhere would fail to parse here.
     */
    class SetContentSelection(
        val visiblePageId: Int,
        val locator: SimpleLocatorData
    ) : ViewOutgoingRequest("IViewSetContentSelectionRequest") {


        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeNumberField("visiblePageId", visiblePageId)
            generator.writeObjectFieldStart("locator")
            // Always written as an object, because the locator cannot be null in this request.
            locator.serialize(generator)
            generator.writeEndObject()
        }

        companion object {
            fun parse(node: ObjectNode): SetContentSelection {
                val visiblePageId: Int = run {
                    val jsonNode = node.get("visiblePageId")
                         ?: throw IOException("JsonParser: Property missing when parsing SetContentSelection: 'visiblePageId'")
                    val it: Int
                    // Lenient integer read: a missing key throws, but a non-numeric value becomes
                    // 0.
                    it = jsonNode.asInt()
                    it
                }

                val locator: SimpleLocatorData = run {
                    val jsonNode = node.get("locator")
                         ?: throw IOException("JsonParser: Property missing when parsing SetContentSelection: 'locator'")
                    val it: SimpleLocatorData
                    // Unlike FetchRectsForVisibleContent, `"locator": null` is rejected here.
                    if (jsonNode !is ObjectNode) {
                        throw IOException("JsonParser: Expected an object when parsing SimpleLocatorData. Actual: $jsonNode")
                    }

                    it = SimpleLocatorData.parse(jsonNode)
                    it
                }

                return SetContentSelection(
                    visiblePageId = visiblePageId,
                    locator = locator
                )
            }
        }
    }

    /**
     * A zoom to a client-space point: three required numbers plus optional animation settings. All
     * three numbers are written as JSON numbers in the order clientX, clientY, scale.
     */
    class ZoomToClientPosition(
        val clientX: Double,
        val clientY: Double,
        val scale: Double,
        val animationOptions: TransformAnimationOptions? = null
    ) : ViewOutgoingRequest("IViewZoomToClientPositionRequest") {


        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeNumberField("clientX", clientX)
            generator.writeNumberField("clientY", clientY)
            generator.writeNumberField("scale", scale)
            // animationOptions is written last and only when set.
            animationOptions?.let {
                generator.writeObjectFieldStart("animationOptions")
                it.serialize(generator)
                generator.writeEndObject()
            }
        }

        companion object {
            fun parse(node: ObjectNode): ZoomToClientPosition {
                val clientX: Double = run {
                    val jsonNode = node.get("clientX")
                         ?: throw IOException("JsonParser: Property missing when parsing ZoomToClientPosition: 'clientX'")
                    val it: Double
                    // asDouble is lenient: 3 gives 3.0, the text "2.5" gives 2.5, and non-numeric
                    // text gives 0.0. Only a missing key throws.
                    it = jsonNode.asDouble()
                    it
                }

                val clientY: Double = run {
                    val jsonNode = node.get("clientY")
                         ?: throw IOException("JsonParser: Property missing when parsing ZoomToClientPosition: 'clientY'")
                    val it: Double
                    it = jsonNode.asDouble()
                    it
                }

                val scale: Double = run {
                    val jsonNode = node.get("scale")
                         ?: throw IOException("JsonParser: Property missing when parsing ZoomToClientPosition: 'scale'")
                    val it: Double
                    // A non-numeric scale becomes 0.0 rather than an error, so callers cannot tell
                    // a bad scale from an explicit 0 after parsing.
                    it = jsonNode.asDouble()
                    it
                }

                val animationOptions: TransformAnimationOptions? = run {
                    // The same optional-object rule as in the other zoom requests: an absent key
                    // gives null, and JSON null throws.
                    node.get("animationOptions")
                        ?.let {
                            if (it !is ObjectNode) {
                                throw IOException(
                                    "JsonParser: Expected an object when parsing TransformAnimationOptions. Actual: $it"
                                )
                            }

                            TransformAnimationOptions.parse(it)
                        }
                }

                return ZoomToClientPosition(
                    clientX = clientX,
                    clientY = clientY,
                    scale = scale,
                    animationOptions = animationOptions
                )
            }
        }
    }

    /**
     * A zoom to a client-space rectangle. Its options are optional here, unlike
     * ZoomToPublicationViewportRect, where they are required.
     */
    class ZoomToClientRect(
        val rect: Rect2,
        val options: TransformRectZoomOptions? = null
    ) : ViewOutgoingRequest("IViewZoomToClientRectRequest") {


        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeObjectFieldStart("rect")
            // Rect2 is written through serializeFields inside a "rect" object opened here.
            rect.serializeFields(generator)
            generator.writeEndObject()

            // Left out when null. parse maps an absent "options" key back to null.
            options?.let {
                generator.writeObjectFieldStart("options")
                it.serialize(generator)
                generator.writeEndObject()
            }
        }

        companion object {
            fun parse(node: ObjectNode): ZoomToClientRect {
                val rect: Rect2 = run {
                    val jsonNode = node.get("rect")
                         ?: throw IOException("JsonParser: Property missing when parsing ZoomToClientRect: 'rect'")
                    val it: Rect2
                    // A null or non-object rect throws before Rect2.parse runs.
                    if (jsonNode !is ObjectNode) {
                        throw IOException("JsonParser: Expected an object when parsing Rect. Actual: $jsonNode")
                    }

                    it = Rect2.parse(jsonNode)
                    it
                }

                val options: TransformRectZoomOptions? = run {
                    // Absent gives null. Present but not an object, including JSON null, throws.
                    node.get("options")
                        ?.let {
                            if (it !is ObjectNode) {
                                throw IOException(
                                    "JsonParser: Expected an object when parsing TransformRectZoomOptions. Actual: $it"
                                )
                            }

                            TransformRectZoomOptions.parse(it)
                        }
                }

                return ZoomToClientRect(
                    rect = rect,
                    options = options
                )
            }
        }
    }

    /**
     * Zooms around the point carried by a MouseEngineEventData. The event data and scale are
     * required, and the animation settings are optional.
     */
    class ZoomToEventPosition(
        val eventData: MouseEngineEventData,
        val scale: Double,
        val animationOptions: TransformAnimationOptions? = null
    ) : ViewOutgoingRequest("IViewZoomToEventPositionRequest") {


        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            // Event data comes first as a nested object, then scale as a bare number, then the
            // optional animation object.
            generator.writeObjectFieldStart("eventData")
            eventData.serialize(generator)
            generator.writeEndObject()

            generator.writeNumberField("scale", scale)
            animationOptions?.let {
                generator.writeObjectFieldStart("animationOptions")
                it.serialize(generator)
                generator.writeEndObject()
            }
        }

        companion object {
            fun parse(node: ObjectNode): ZoomToEventPosition {
                val eventData: MouseEngineEventData = run {
                    val jsonNode = node.get("eventData")
                         ?: throw IOException("JsonParser: Property missing when parsing ZoomToEventPosition: 'eventData'")
                    val it: MouseEngineEventData
                    // The event payload must be an object. JSON null is rejected.
                    if (jsonNode !is ObjectNode) {
                        throw IOException(
                            "JsonParser: Expected an object when parsing MouseEngineEventData. Actual: $jsonNode"
                        )
                    }

                    it = MouseEngineEventData.parse(jsonNode)
                    it
                }

                val scale: Double = run {
                    val jsonNode = node.get("scale")
                         ?: throw IOException("JsonParser: Property missing when parsing ZoomToEventPosition: 'scale'")
                    val it: Double
                    // A non-numeric scale is read as 0.0, and only a missing key throws.
                    it = jsonNode.asDouble()
                    it
                }

                val animationOptions: TransformAnimationOptions? = run {
                    // The optional-object rule repeated: absent gives null, explicit null throws.
                    node.get("animationOptions")
                        ?.let {
                            if (it !is ObjectNode) {
                                throw IOException(
                                    "JsonParser: Expected an object when parsing TransformAnimationOptions. Actual: $it"
                                )
                            }

                            TransformAnimationOptions.parse(it)
                        }
                }

                return ZoomToEventPosition(
                    eventData = eventData,
                    scale = scale,
                    animationOptions = animationOptions
                )
            }
        }
    }

    /**
     * Zooms to a point given as two Length values in publication viewport space, plus a required
     * scale and optional animation settings.
     */
    class ZoomToPublicationViewportPosition(
        val x: Length,
        val y: Length,
        val scale: Double,
        val animationOptions: TransformAnimationOptions? = null
    ) : ViewOutgoingRequest("IViewZoomToPublicationViewportPositionRequest") {


        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            // x and y are each wrapped in their own object, with Length writing its fields through
            // serializeFields inside those braces.
            generator.writeObjectFieldStart("x")
            x.serializeFields(generator)
            generator.writeEndObject()

            generator.writeObjectFieldStart("y")
            y.serializeFields(generator)
            generator.writeEndObject()

            generator.writeNumberField("scale", scale)
            animationOptions?.let {
                generator.writeObjectFieldStart("animationOptions")
                it.serialize(generator)
                generator.writeEndObject()
            }
        }

        companion object {
            fun parse(node: ObjectNode): ZoomToPublicationViewportPosition {
                // x and y are parsed the same way, each needing its own object. A missing or
                // non-object x throws before y is examined.
                val x: Length = run {
                    val jsonNode = node.get("x")
                         ?: throw IOException("JsonParser: Property missing when parsing ZoomToPublicationViewportPosition: 'x'")
                    val it: Length
                    if (jsonNode !is ObjectNode) {
                        throw IOException("JsonParser: Expected an object when parsing Length. Actual: $jsonNode")
                    }

                    it = Length.parse(jsonNode)
                    it
                }

                val y: Length = run {
                    val jsonNode = node.get("y")
                         ?: throw IOException("JsonParser: Property missing when parsing ZoomToPublicationViewportPosition: 'y'")
                    val it: Length
                    if (jsonNode !is ObjectNode) {
                        throw IOException("JsonParser: Expected an object when parsing Length. Actual: $jsonNode")
                    }

                    it = Length.parse(jsonNode)
                    it
                }

                val scale: Double = run {
                    val jsonNode = node.get("scale")
                         ?: throw IOException("JsonParser: Property missing when parsing ZoomToPublicationViewportPosition: 'scale'")
                    val it: Double
                    // Lenient read: non-numeric text becomes 0.0.
                    it = jsonNode.asDouble()
                    it
                }

                val animationOptions: TransformAnimationOptions? = run {
                    // The same optional handling as the other zoom requests: absent gives null,
                    // and JSON null throws.
                    node.get("animationOptions")
                        ?.let {
                            if (it !is ObjectNode) {
                                throw IOException(
                                    "JsonParser: Expected an object when parsing TransformAnimationOptions. Actual: $it"
                                )
                            }

                            TransformAnimationOptions.parse(it)
                        }
                }

                return ZoomToPublicationViewportPosition(x = x,
                        y = y,
                        scale = scale,
                        animationOptions = animationOptions)
            }
        }
    }

    /**
     * Zooms to a publication viewport rectangle whose coordinates are read in the given
     * LengthUnit. All three fields are required, and options cannot be null, unlike in
     * ZoomToClientRect.
     */
    class ZoomToPublicationViewportRect(
        val rect: Rect2,
        val unit: LengthUnit,
        val options: TransformRectZoomOptions
    ) : ViewOutgoingRequest("IViewZoomToPublicationViewportRectRequest") {


        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeObjectFieldStart("rect")
            rect.serializeFields(generator)
            generator.writeEndObject()

            // Only the field name is written here. unit.serialize must then write exactly one JSON
            // value, as Jackson requires after writeFieldName, rather than an object body like the
            // other nested fields.
            generator.writeFieldName("unit")
            unit.serialize(generator)

            generator.writeObjectFieldStart("options")
            options.serialize(generator)
            generator.writeEndObject()
        }

        companion object {
            fun parse(node: ObjectNode): ZoomToPublicationViewportRect {
                val rect: Rect2 = run {
                    val jsonNode = node.get("rect")
                         ?: throw IOException("JsonParser: Property missing when parsing ZoomToPublicationViewportRect: 'rect'")
                    val it: Rect2
                    if (jsonNode !is ObjectNode) {
                        throw IOException("JsonParser: Expected an object when parsing Rect. Actual: $jsonNode")
                    }

                    it = Rect2.parse(jsonNode)
                    it
                }

                // There is no ObjectNode check for "unit". The raw node goes straight to
                // LengthUnit.parse, which alone decides which node shapes it accepts.
                val unit: LengthUnit = run {
                    val jsonNode = node.get("unit")
                         ?: throw IOException("JsonParser: Property missing when parsing ZoomToPublicationViewportRect: 'unit'")
                    val it: LengthUnit
                    it = LengthUnit.parse(jsonNode)
                    it
                }

                val options: TransformRectZoomOptions = run {
                    // options must be present and must be an object. JSON null throws even though
                    // ZoomToClientRect would read it as absent only if the key were missing.
                    val jsonNode = node.get("options")
                         ?: throw IOException("JsonParser: Property missing when parsing ZoomToPublicationViewportRect: 'options'")
                    val it: TransformRectZoomOptions
                    if (jsonNode !is ObjectNode) {
                        throw IOException(
                            "JsonParser: Expected an object when parsing TransformRectZoomOptions. Actual: $jsonNode"
                        )
                    }

                    it = TransformRectZoomOptions.parse(jsonNode)
                    it
                }

                return ZoomToPublicationViewportRect(rect = rect,
                        unit = unit,
                        options = options)
            }
        }
    }


}
