package com.telnetro.readingsystem.renderer

import com.telnetro.core.base.Axis
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * Options used to configure spread swipe renderers. These options can be passed through the renderer config object when initializing the book session.
 *
 */
data class SpreadSwipeRendererOptions(
        /**
         * The direction in which this spread layout swipes
         *
         */
        val direction: Axis = Axis.X,
        /**
         * Determines if linear pairs of pages should be centered on the device.
         *
         */
        val enablePageSpreadCenterSupport: Boolean = true,
        /**
         * The minimum margin between page spreads when using provided orientation locking options.
         *
         */
        val minMarginBetweenSpreads: Int = 24,
        /**
         * The background color of the page containers as a CSS value. By default it is a transparent color.
         *
         */
        val pageBackgroundColor: String = "transparent",
        /**
         * The rubber band elasticity factor, between 0 and 1.
         *
         */
        val rubberBandElasticity: Double = 0.65,
        /**
         * By default page spread containers are given the dimensions of the window. If this is set to false, page spread containers will be given the dimensions of the rendering layer instead.
         * When `useWindowDimensionsForPageContainers: false`, care must be taken to ensure that the rendering layer has the correct dimensions.
         *
         */
        val useWindowDimensionsForPageContainers: Boolean = true,
        /**
         * Used internally to override the rendering durations when animating between spreads
         *
         */
        val animationDurationMs: Double? = null,
        /**
         * Suppresses animations
         *
         */
        val disableAnimations: Boolean = false,
        /**
         * Used internally to override the rendering durations when animating between spreads in a goTo scenario
         *
         */
        val goToAnimationDurationMs: Int? = null,
        /**
         * Use this option to ignore the aspect ratio of the source content when possible. If <code>disableOrientationLocking</code> is disabled, this option does not have any effect.
         *
         */
        val ignoreAspectRatio: Boolean = false,
) {
        /**
         * Builds options from a JSON object whose keys match the property names; unknown keys are
         * ignored.
         */
        companion object {
                @Throws(IOException::class)
                fun parse(node: ObjectNode): SpreadSwipeRendererOptions {
                        // Each key falls back to the same default as the constructor when absent,
                        // so parsing an empty object yields the same options as
                        // SpreadSwipeRendererOptions().
                        val direction = node.get("direction")?.let { Axis.parse(it) } ?: Axis.X
                        val enablePageSpreadCenterSupport = node.get("enablePageSpreadCenterSupport")?.asBoolean() ?: true
                        // asInt() does not fail on a wrong type: a non-numeric value such as "abc"
                        // becomes 0 instead of the default 24, because the default applies only
                        // when the key is missing.
                        val minMarginBetweenSpreads = node.get("minMarginBetweenSpreads")?.asInt() ?: 24
                        val pageBackgroundColor = node.get("pageBackgroundColor")?.asText() ?: "transparent"
                        val rubberBandElasticity = node.get("rubberBandElasticity")?.asDouble() ?: 0.65
                        val useWindowDimensionsForPageContainers = node.get("useWindowDimensionsForPageContainers")?.asBoolean() ?: true
                        // A JSON null here must stay null instead of being coerced; Jackson's
                        // asDouble() on a NullNode would give 0.0, which would read as a
                        // zero-length animation override rather than "no override".
                        val animationDurationMs = node.get("animationDurationMs")?.let { if (it.isNull) null else it.asDouble() }
                        val disableAnimations = node.get("disableAnimations")?.asBoolean() ?: false
                        val goToAnimationDurationMs = node.get("goToAnimationDurationMs")?.let { if (it.isNull) null else it.asInt() }
                        val ignoreAspectRatio = node.get("ignoreAspectRatio")?.asBoolean() ?: false

                    return SpreadSwipeRendererOptions(
                            direction = direction,
                            enablePageSpreadCenterSupport = enablePageSpreadCenterSupport,
                            minMarginBetweenSpreads = minMarginBetweenSpreads,
                            pageBackgroundColor = pageBackgroundColor,
                            rubberBandElasticity = rubberBandElasticity,
                            useWindowDimensionsForPageContainers = useWindowDimensionsForPageContainers,
                            animationDurationMs = animationDurationMs,
                            disableAnimations = disableAnimations,
                            goToAnimationDurationMs = goToAnimationDurationMs,
                            ignoreAspectRatio = ignoreAspectRatio,
                    )
                }
        }

        @Throws(IOException::class)
        fun serialize(generator: JsonGenerator) {
                // serialize writes field names and values only, with no start or end of object, so
                // the caller must open and close the enclosing JSON object around this call.
                generator.writeFieldName("direction")
                direction.serialize(generator)
                generator.writeFieldName("enablePageSpreadCenterSupport")
                generator.writeBoolean(enablePageSpreadCenterSupport)
                generator.writeFieldName("minMarginBetweenSpreads")
                generator.writeNumber(minMarginBetweenSpreads)
                generator.writeFieldName("pageBackgroundColor")
                generator.writeString(pageBackgroundColor)
                generator.writeFieldName("rubberBandElasticity")
                generator.writeNumber(rubberBandElasticity)
                generator.writeFieldName("useWindowDimensionsForPageContainers")
                generator.writeBoolean(useWindowDimensionsForPageContainers)
            if (animationDurationMs != null) {
                generator.writeFieldName("animationDurationMs")
                generator.writeNumber(animationDurationMs)
            } else {
                // Emits an explicit JSON null rather than omitting the field, so the key is always
                // present. parse maps that null back to a null property, so a null duration
                // survives a round trip.
                generator.writeNullField("animationDurationMs")
            }
                generator.writeFieldName("disableAnimations")
                generator.writeBoolean(disableAnimations)
            if (goToAnimationDurationMs != null) {
                generator.writeFieldName("goToAnimationDurationMs")
                generator.writeNumber(goToAnimationDurationMs)
            } else {
                // Same explicit null as animationDurationMs; parse guards against it with isNull,
                // since asInt() would otherwise turn it into 0.
                generator.writeNullField("goToAnimationDurationMs")
            }
                generator.writeFieldName("ignoreAspectRatio")
                generator.writeBoolean(ignoreAspectRatio)
        }
}
