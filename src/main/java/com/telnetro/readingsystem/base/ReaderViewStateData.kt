/*
 * Holds an immutable snapshot of a reader view's state and converts it to and from JSON using
 * Jackson's tree and streaming APIs. The companion parse reads an ObjectNode key by key and
 * requires all 21 keys to be present. It maps JSON null to Kotlin null for the seven nullable
 * properties and hands nested values to each nested type's own parse. serialize walks the same
 * keys in the same order and writes them as fields into an object the caller has already opened.
 * It writes explicit nulls, so its output passes parse's presence checks, and it wraps nested
 * object values in start/end object calls because their serialize methods write only fields.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ObjectNode
import locator.SimpleLocatorData
import java.io.IOException

/**
 * Twelve properties are plain booleans, two are lists and seven are nullable. As a data class,
 * equals, hashCode and copy cover all 21, so two snapshots compare equal only when every nested
 * value also compares equal.
 */
data class ReaderViewStateData(
    /**
     * The currently active gesture type. Might be null if no gesture is active.
     */
    val activeGestureType: ReaderViewGestureType?,
    /**
     * The active navigation action, which might be null if no navigation action is active.
     */
    val activeNavigationAction: NavigationAction?,
    /**
     * Information about the active transformation. Might be null.
     */
    val activeTransform: TransformData?,
    /**
     * A list of allowed gesture types.
     */
    val allowedGestureTypes: List<ReaderViewGestureType>,
    /**
     * Whether current reading position is at end of publication.
     */
    val atEnd: Boolean,
    /**
     * Whether the current reading position is at start of publication.
     */
    val atStart: Boolean,
    /**
     * Whether the reader view can currently perform go-to navigation.
     */
    val canPerformGoTo: Boolean,
    /**
     * Whether reader view can navigate to next position.
     */
    val canPerformNext: Boolean,
    /**
     * Whether the reader view can navigate to previous position.
     */
    val canPerformPrevious: Boolean,
    /**
     * Whether rendered content can be transformed (zoom etc.).
     */
    val canTransform: Boolean,
    /**
     * Whether content selection is enabled.
     */
    val contentSelectionEnabled: Boolean,
    /**
     * Whether the reader view is destroyed or not.
     */
    val destroyed: Boolean,
    /**
     * Whether the view is rendering the book content off screen or not.
     */
    val offscreenContentRendering: Boolean,
    /**
     * The page progression direction of the publication.
     */
    val pageProgressionDirection: ReaderViewPageProgressionDirection?,
    /**
     * The [SimpleLocatorData] describing the reading position.
     */
    val readingPosition: SimpleLocatorData?,
    /**
     * Whether the view is selecting a responsive content rendering strategy.
     */
    val responsiveRendererSelectionEnabled: Boolean,
    /**
     * Whether scripted document event handlers are enabled or not.
     */
    val scriptedContentDocumentEventHandlersEnabled: Boolean,
    /**
     * The scroll state of the view. Might be null.
     */
    val scrollState: ReaderViewScrollStateData?,
    /**
     * Whether the view is rendering the book content to the visible area or not.
     */
    val visibleContentRendering: Boolean,
    /**
     * List of the currently visible pages.
     */
    val visiblePages: List<WebClientVisiblePageData>,
    /**
     * The range that is currently visible. Might be null.
     */
    val visibleRange: SimpleLocatorData?,
) {
    /**
     * Holds the static parse entry point, so a snapshot can be built from a JSON tree without an
     * existing instance.
     */
    companion object {
        /**
         * Parses an expression of `ReaderViewStateData` type from given input.
         *
         * @param node A JSON node
         * @return An instance of `ReaderViewStateData` type
         */
        @Throws(IOException::class)
        public fun parse(node: ObjectNode): ReaderViewStateData {
            // The get call returns Kotlin null when a key is absent, and the elvis throw turns
            // that into an IOException naming the key. A key that is present with a JSON null
            // value yields a NullNode instead, so it passes this check and reaches the isNull
            // test.
            val activeGestureTypeNode = node["activeGestureType"] ?: throw IOException("JsonParser: Property missing when parsing ReaderViewStateData: 'activeGestureType'")
            // The raw node is passed on rather than an ObjectNode, so ReaderViewGestureType.parse
            // alone decides which node shapes are accepted; the same holds for
            // activeNavigationAction and pageProgressionDirection.
            val activeGestureType = if (activeGestureTypeNode.isNull) null else ReaderViewGestureType.parse(activeGestureTypeNode)
            val activeNavigationActionNode = node["activeNavigationAction"] ?: throw IOException("JsonParser: Property missing when parsing ReaderViewStateData: 'activeNavigationAction'")
            val activeNavigationAction = if (activeNavigationActionNode.isNull) null else NavigationAction.parse(activeNavigationActionNode)
            val activeTransformNode = node["activeTransform"] ?: throw IOException("JsonParser: Property missing when parsing ReaderViewStateData: 'activeTransform'")
            // This has three outcomes: JSON null gives null, an object goes to
            // TransformData.parse, and any other node, such as a string or number, fails with an
            // IOException that includes the node's text.
            val activeTransform =
                if (activeTransformNode.isNull) null
                else when (activeTransformNode) {
                    is ObjectNode -> TransformData.parse(activeTransformNode)
                    else -> throw IOException("JsonParser: Expected an object when parsing TransformData. Actual: $activeTransformNode")
                }

            val allowedGestureTypesNode = node["allowedGestureTypes"] ?: throw IOException("JsonParser: Property missing when parsing ReaderViewStateData: 'allowedGestureTypes'")
            // map iterates the node's elements, so an array of two entries yields two parsed
            // gesture types in array order and an empty array yields an empty list. A
            // non-container node such as JSON null has no elements, so it also yields an empty
            // list rather than an error.
            val allowedGestureTypes = allowedGestureTypesNode.map { gestureTypeNode -> ReaderViewGestureType.parse(gestureTypeNode) }
            val atEndNode = node["atEnd"] ?: throw IOException("JsonParser: Property missing when parsing ReaderViewStateData: 'atEnd'")
            // asBoolean converts the node instead of checking its type. JSON true gives true,
            // while false, JSON null or a value Jackson cannot convert gives false. A mistyped
            // flag is therefore read as false rather than raising an IOException, and every
            // boolean below behaves the same way.
            val atEnd = atEndNode.asBoolean()
            val atStartNode = node["atStart"] ?: throw IOException("JsonParser: Property missing when parsing ReaderViewStateData: 'atStart'")
            val atStart = atStartNode.asBoolean()
            val canPerformGoToNode = node["canPerformGoTo"] ?: throw IOException("JsonParser: Property missing when parsing ReaderViewStateData: 'canPerformGoTo'")
            val canPerformGoTo = canPerformGoToNode.asBoolean()
            val canPerformNextNode = node["canPerformNext"] ?: throw IOException("JsonParser: Property missing when parsing ReaderViewStateData: 'canPerformNext'")
            val canPerformNext = canPerformNextNode.asBoolean()
            val canPerformPreviousNode = node["canPerformPrevious"] ?: throw IOException("JsonParser: Property missing when parsing ReaderViewStateData: 'canPerformPrevious'")
            val canPerformPrevious = canPerformPreviousNode.asBoolean()
            val canTransformNode = node["canTransform"] ?: throw IOException("JsonParser: Property missing when parsing ReaderViewStateData: 'canTransform'")
            val canTransform = canTransformNode.asBoolean()
            val contentSelectionEnabledNode = node["contentSelectionEnabled"] ?: throw IOException("JsonParser: Property missing when parsing ReaderViewStateData: 'contentSelectionEnabled'")
            val contentSelectionEnabled = contentSelectionEnabledNode.asBoolean()
            val destroyedNode = node["destroyed"] ?: throw IOException("JsonParser: Property missing when parsing ReaderViewStateData: 'destroyed'")
            val destroyed = destroyedNode.asBoolean()
            val offscreenContentRenderingNode = node["offscreenContentRendering"] ?: throw IOException("JsonParser: Property missing when parsing ReaderViewStateData: 'offscreenContentRendering'")
            val offscreenContentRendering = offscreenContentRenderingNode.asBoolean()
            val pageProgressionDirectionNode = node["pageProgressionDirection"] ?: throw IOException("JsonParser: Property missing when parsing ReaderViewStateData: 'pageProgressionDirection'")
            val pageProgressionDirection = if (pageProgressionDirectionNode.isNull) null else ReaderViewPageProgressionDirection.parse(pageProgressionDirectionNode)
            val readingPositionNode = node["readingPosition"] ?: throw IOException("JsonParser: Property missing when parsing ReaderViewStateData: 'readingPosition'")
            // readingPosition and visibleRange both parse as SimpleLocatorData, but each is
            // checked on its own, so one can be null while the other is an object.
            val readingPosition =
                if (readingPositionNode.isNull) null
                else when (readingPositionNode) {
                    is ObjectNode -> SimpleLocatorData.parse(readingPositionNode)
                    else -> throw IOException("JsonParser: Expected an object when parsing SimpleLocatorData. Actual: $readingPositionNode")
                }

            val responsiveRendererSelectionEnabledNode = node["responsiveRendererSelectionEnabled"] ?: throw IOException("JsonParser: Property missing when parsing ReaderViewStateData: 'responsiveRendererSelectionEnabled'")
            val responsiveRendererSelectionEnabled = responsiveRendererSelectionEnabledNode.asBoolean()
            val scriptedContentDocumentEventHandlersEnabledNode = node["scriptedContentDocumentEventHandlersEnabled"] ?: throw IOException("JsonParser: Property missing when parsing ReaderViewStateData: 'scriptedContentDocumentEventHandlersEnabled'")
            val scriptedContentDocumentEventHandlersEnabled = scriptedContentDocumentEventHandlersEnabledNode.asBoolean()
            val scrollStateNode = node["scrollState"] ?: throw IOException("JsonParser: Property missing when parsing ReaderViewStateData: 'scrollState'")
            // Same three-way rule as activeTransform: null gives null, an object is parsed, and
            // anything else throws an IOException.
            val scrollState =
                if (scrollStateNode.isNull) null
                else when (scrollStateNode) {
                    is ObjectNode -> ReaderViewScrollStateData.parse(scrollStateNode)
                    else -> throw IOException("JsonParser: Expected an object when parsing ReaderViewScrollStateData. Actual: $scrollStateNode")
                }

            val visibleContentRenderingNode = node["visibleContentRendering"] ?: throw IOException("JsonParser: Property missing when parsing ReaderViewStateData: 'visibleContentRendering'")
            val visibleContentRendering = visibleContentRenderingNode.asBoolean()
            val visiblePagesNode = node["visiblePages"] ?: throw IOException("JsonParser: Property missing when parsing ReaderViewStateData: 'visiblePages'")
            // Unlike allowedGestureTypes, each element here must itself be an object. A single
            // non-object element, even a JSON null, aborts the whole parse with an IOException
            // instead of being skipped.
            val visiblePages = visiblePagesNode.map { pageNode ->
                when (pageNode) {
                    is ObjectNode -> WebClientVisiblePageData.parse(pageNode)
                    else -> throw IOException("JsonParser: Expected an object when parsing WebClientVisiblePageData. Actual: $pageNode")
                }
            }
            val visibleRangeNode = node["visibleRange"] ?: throw IOException("JsonParser: Property missing when parsing ReaderViewStateData: 'visibleRange'")
            val visibleRange =
                if (visibleRangeNode.isNull) null
                else when (visibleRangeNode) {
                    is ObjectNode -> SimpleLocatorData.parse(visibleRangeNode)
                    else -> throw IOException("JsonParser: Expected an object when parsing SimpleLocatorData. Actual: $visibleRangeNode")
                }

            // The arguments are positional, so their order must match the constructor's
            // declaration order. Swapping two adjacent booleans such as atEnd and atStart would
            // still compile and would silently exchange their values.
            return ReaderViewStateData(
                activeGestureType,
                activeNavigationAction,
                activeTransform,
                allowedGestureTypes,
                atEnd,
                atStart,
                canPerformGoTo,
                canPerformNext,
                canPerformPrevious,
                canTransform,
                contentSelectionEnabled,
                destroyed,
                offscreenContentRendering,
                pageProgressionDirection,
                readingPosition,
                responsiveRendererSelectionEnabled,
                scriptedContentDocumentEventHandlersEnabled,
                scrollState,
                visibleContentRendering,
                visiblePages,
                visibleRange,
            )
        }
    }

    /**
     * Serializes this value to given output.
     *
     * @param generator An output generator
     */
    @Throws(IOException::class)
    fun serialize(generator: JsonGenerator) {
        // This writes only field/value pairs, with no enclosing start or end object. The caller
        // must open an object first and close it afterwards, because Jackson rejects
        // writeFieldName outside an object context. The property is copied to a local so the null
        // check and the write use the same value.
        val gestureType = activeGestureType
        if (gestureType != null) {
            generator.writeFieldName("activeGestureType")
            // The nested type writes its own value right after the field name, and no object
            // wrapper is added here. This mirrors parse, which passes the raw node rather than
            // requiring an object.
            gestureType.serialize(generator)
        } else generator.writeNullField("activeGestureType")

        val navigationAction = activeNavigationAction
        if (navigationAction != null) {
            generator.writeFieldName("activeNavigationAction")
            navigationAction.serialize(generator)
        } else generator.writeNullField("activeNavigationAction")

        // A null value is written as an explicit null field rather than left out, because parse
        // throws when a key is missing. In the non-null case, the start/end object pair is added
        // around TransformData's field writes, matching parse's ObjectNode check.
        val transform = activeTransform
        if (transform != null) {
            generator.writeFieldName("activeTransform")
            generator.writeStartObject()
            transform.serialize(generator)
            generator.writeEndObject()
        } else generator.writeNullField("activeTransform")

        // Each gesture type becomes one array element, written in list order. An empty list
        // produces an empty array, so the key is still present when the output is parsed.
        generator.writeFieldName("allowedGestureTypes")
        generator.writeStartArray()
        allowedGestureTypes.forEach { value ->
            value.serialize(generator)
        }

        // This closes the array opened above before the next field name, because writing a field
        // name while the array is still open would fail.
        generator.writeEndArray()
        // The flags are written in constructor declaration order, which keeps the output's key
        // order stable. parse looks keys up by name, so this order matters only to readers of the
        // raw JSON.
        generator.writeFieldName("atEnd")
        generator.writeBoolean(atEnd)
        generator.writeFieldName("atStart")
        generator.writeBoolean(atStart)
        generator.writeFieldName("canPerformGoTo")
        generator.writeBoolean(canPerformGoTo)
        generator.writeFieldName("canPerformNext")
        generator.writeBoolean(canPerformNext)
        generator.writeFieldName("canPerformPrevious")
        generator.writeBoolean(canPerformPrevious)
        generator.writeFieldName("canTransform")
        generator.writeBoolean(canTransform)
        generator.writeFieldName("contentSelectionEnabled")
        generator.writeBoolean(contentSelectionEnabled)
        generator.writeFieldName("destroyed")
        generator.writeBoolean(destroyed)
        generator.writeFieldName("offscreenContentRendering")
        generator.writeBoolean(offscreenContentRendering)

        // Written as a bare value after its field name, like activeGestureType, or as an explicit
        // null.
        val direction = pageProgressionDirection
        if (direction != null) {
            generator.writeFieldName("pageProgressionDirection")
            direction.serialize(generator)
        } else generator.writeNullField("pageProgressionDirection")

        val position = readingPosition
        if (position != null) {
            generator.writeFieldName("readingPosition")
            generator.writeStartObject()
            // SimpleLocatorData exposes serialize, which writes only the locator's fields, so it
            // is wrapped in an object here just like the other nested types.
            position.serialize(generator)
            // This closes the object opened for the locator. visibleRange uses the same wrapping,
            // matching parse, which accepts only an object or null for either key.
            generator.writeEndObject()
        } else generator.writeNullField("readingPosition")

        generator.writeFieldName("responsiveRendererSelectionEnabled")
        generator.writeBoolean(responsiveRendererSelectionEnabled)
        generator.writeFieldName("scriptedContentDocumentEventHandlersEnabled")
        generator.writeBoolean(scriptedContentDocumentEventHandlersEnabled)

        val scroll = scrollState
        // The scroll state is wrapped in an object just like activeTransform, so parse's
        // ObjectNode check accepts it on the way back.
        if (scroll != null) {
            generator.writeFieldName("scrollState")
            generator.writeStartObject()
            scroll.serialize(generator)
            generator.writeEndObject()
        } else generator.writeNullField("scrollState")

        generator.writeFieldName("visibleContentRendering")
        generator.writeBoolean(visibleContentRendering)
        generator.writeFieldName("visiblePages")
        generator.writeStartArray()
        visiblePages.forEach { value ->
            generator.writeStartObject()
            value.serialize(generator)
            generator.writeEndObject()
        }

        // This closes the visiblePages array. visibleRange is then the last field written, after
        // which control returns to the caller, who closes the enclosing object.
        generator.writeEndArray()

        val range = visibleRange
        // As with the other nullable values, a null range still writes the key with a null value,
        // so a round trip through parse keeps it null instead of failing on a missing property.
        if (range != null) {
            generator.writeFieldName("visibleRange")
            generator.writeStartObject()
            range.serialize(generator)
            generator.writeEndObject()
        } else generator.writeNullField("visibleRange")
    }
}
