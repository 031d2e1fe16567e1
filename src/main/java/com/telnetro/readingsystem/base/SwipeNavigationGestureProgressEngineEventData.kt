/*
 * Carries the progress of a swipe navigation gesture in the reader view and converts it to and
 * from JSON. serialize writes the inherited fields first, then the animation progress, the raw and
 * relative deltas and the pending navigation action, always in the same order. parse reads each of
 * these back from an ObjectNode and throws IOException for any key that is absent. No field here
 * is nullable, so every key is always written.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

class SwipeNavigationGestureProgressEngineEventData(
    objectType: EngineEventDataObjectType = EngineEventDataObjectType.SWIPE_NAVIGATION_GESTURE_PROGRESS_ENGINE_EVENT,
    type: EngineEventDataType,
    val animationProgress: Double,
    val deltaX: Double,
    val deltaY: Double,
    val pendingNavigationAction: NavigationAction,
    val relativeDeltaClientX: Double,
    val relativeDeltaClientY: Double,
    val relativeDeltaScreenX: Double,
    val relativeDeltaScreenY: Double
) : ReaderViewEngineEventData(
    objectType,
    type
) {

    /**
     * Writes fields only and relies on the caller to open and close the enclosing object.
     */
    override fun serialize(generator: JsonGenerator) {
        super.serialize(generator)

        generator.writeFieldName("animationProgress")
        generator.writeNumber(this.animationProgress)

        generator.writeFieldName("deltaX")
        generator.writeNumber(this.deltaX)

        generator.writeFieldName("deltaY")
        generator.writeNumber(this.deltaY)

        generator.writeFieldName("pendingNavigationAction")
        // No start or end object is written around this value, so NavigationAction.serialize is
        // left to emit the complete JSON value by itself.
        this.pendingNavigationAction.serialize(generator)

        generator.writeFieldName("relativeDeltaClientX")
        generator.writeNumber(this.relativeDeltaClientX)

        generator.writeFieldName("relativeDeltaClientY")
        generator.writeNumber(this.relativeDeltaClientY)

        generator.writeFieldName("relativeDeltaScreenX")
        generator.writeNumber(this.relativeDeltaScreenX)

        generator.writeFieldName("relativeDeltaScreenY")
        generator.writeNumber(this.relativeDeltaScreenY)
    }

    companion object {

        fun parse(node: ObjectNode): SwipeNavigationGestureProgressEngineEventData {
            // An absent objectType falls back to this class's own default, while an absent type is
            // an error.
            val objectType = node.get("objectType")?.let { EngineEventDataObjectType.parse(it) }
                ?: EngineEventDataObjectType.SWIPE_NAVIGATION_GESTURE_PROGRESS_ENGINE_EVENT
            val type = node.get("type")?.let { EngineEventDataType.parse(it) }
                ?: throw IOException("JsonParser: Property missing when parsing SwipeNavigationGestureProgressEngineEventData: 'type'")

            // The safe call only catches an absent key. A JSON null or a non-numeric value passes
            // through asDouble and becomes 0.0.
            val animationProgress = node.get("animationProgress")?.asDouble()
                ?: throw IOException("JsonParser: Property missing when parsing SwipeNavigationGestureProgressEngineEventData: 'animationProgress'")

            val deltaX = node.get("deltaX")?.asDouble()
                ?: throw IOException("JsonParser: Property missing when parsing SwipeNavigationGestureProgressEngineEventData: 'deltaX'")

            val deltaY = node.get("deltaY")?.asDouble()
                ?: throw IOException("JsonParser: Property missing when parsing SwipeNavigationGestureProgressEngineEventData: 'deltaY'")

            // The node is handed to NavigationAction.parse as it is, with no ObjectNode check, so
            // that parser decides which JSON shapes it accepts.
            val pendingNavigationAction = node.get("pendingNavigationAction").let {
                if (it === null) {
                    throw IOException("JsonParser: Property missing when parsing SwipeNavigationGestureProgressEngineEventData: 'pendingNavigationAction'")
                } else {
                    NavigationAction.parse(it)
                }
            }

            val relativeDeltaClientX = node.get("relativeDeltaClientX")?.asDouble()
                ?: throw IOException("JsonParser: Property missing when parsing SwipeNavigationGestureProgressEngineEventData: 'relativeDeltaClientX'")

            val relativeDeltaClientY = node.get("relativeDeltaClientY")?.asDouble()
                ?: throw IOException("JsonParser: Property missing when parsing SwipeNavigationGestureProgressEngineEventData: 'relativeDeltaClientY'")

            val relativeDeltaScreenX = node.get("relativeDeltaScreenX")?.asDouble()
                ?: throw IOException("JsonParser: Property missing when parsing SwipeNavigationGestureProgressEngineEventData: 'relativeDeltaScreenX'")

            val relativeDeltaScreenY = node.get("relativeDeltaScreenY")?.asDouble()
                ?: throw IOException("JsonParser: Property missing when parsing SwipeNavigationGestureProgressEngineEventData: 'relativeDeltaScreenY'")

            // All six Double arguments share one type, so swapping two of them would still compile
            // without warning. Their order must match the constructor parameters.
            return SwipeNavigationGestureProgressEngineEventData(
                objectType,
                type,
                animationProgress,
                deltaX,
                deltaY,
                pendingNavigationAction,
                relativeDeltaClientX,
                relativeDeltaClientY,
                relativeDeltaScreenX,
                relativeDeltaScreenY
            )
        }
    }
}
