package com.telnetro.readingsystem.renderer

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * Options for the stack renderer. Every property has a default, so any subset can be given, and
 * parse applies the same defaults for missing keys.
 */
data class StackRendererOptions(
        /**
         * Can be used to disable the 3d perspective effect outside of the page border when swiping
         *
         */
        val disable3dPerspective: Boolean = false,
        /**
         * This experimental fix disables an undocumented visual bug that occurs in Chrome for Android when rotating 3d elements.
         *
         */
        val fixDisappearingCharactersInChromeForAndroid: Boolean = false,
        /**
         * The background color of the page, as a CSS color.
         *
         */
        val pageBackgroundColor: String = "#ffffff",
        /**
         * The maximum transparency, from <code>0</code> to <code>1</code>, for the shadow that is projected onto the page when swiping. Use this to tweak the intensity of the shadow.
         *
         */
        val pageTurnShadowMaxOpacity: Double = 0.5,
        /**
         * The perspective factor to use during page swipe.
         * <p>This factor is used to multiply the height of the page container. The resulting value is used to set the
         * CSS perspective property on the page container.
         *
         */
        val perspectiveFactor: Double = 2.0,
        /**
         * The intensity of the background shadow applied to the renderer when swiping. Can be used to tweak the shadow visibility.
         * Has no effect when <code>showRendererBackgroundShadow</code> is disabled.
         *
         */
        val rendererBackgroundShadowOpacity: Double = 0.2,
        /**
         * The rubber band elasticity factor, between 0 and 1.
         *
         */
        val rubberBandElasticity: Double = 0.65,
        /**
         * If <code>true</code>, a shadow is projected onto the page when swiping
         *
         */
        val showPageTurnShadow: Boolean = true,
        /**
         * If <code>true</code>, a shadow is applied to the background of the renderer when swiping.
         *
         */
        val showRendererBackgroundShadow: Boolean = true,
        /**
         * Used internally to override the default animation durations when animating between spreads
         *
         */
        val animationDurationMs: Double? = null,
        /**
         * Suppresses animations
         *
         */
        val disableAnimations: Boolean = false,
        /**
         * Used internally to override the default animation durations when animating between spreads in a goTo scenario
         *
         */
        val goToAnimationDurationMs: Int? = null,
        /**
         * Use this option to ignore the aspect ratio of the source content when possible.
         *
         */
        val ignoreAspectRatio: Boolean = false,
) {
        companion object {
                /**
                 * Missing keys take the constructor defaults, so parsing {} equals
                 * StackRendererOptions(). Only a key that is absent falls back: a present key with
                 * the wrong type is coerced by Jackson's asX methods, e.g. a string "abc" for
                 * perspectiveFactor gives 0.0, not 2.0.
                 */
                fun parse(node: ObjectNode): StackRendererOptions {
                        val disable3dPerspective = node.get("disable3dPerspective")?.asBoolean() ?: false
                        val fixDisappearingCharactersInChromeForAndroid = node.get("fixDisappearingCharactersInChromeForAndroid")?.asBoolean() ?: false
                        // asText() on a JSON null gives the text "null" rather than the default
                        // colour, because only a missing key triggers the "#ffffff" fallback.
                        val pageBackgroundColor = node.get("pageBackgroundColor")?.asText() ?: "#ffffff"
                        // No range check is applied, so values outside 0 to 1 pass through
                        // unchanged even though the property is documented as an opacity.
                        val pageTurnShadowMaxOpacity = node.get("pageTurnShadowMaxOpacity")?.asDouble() ?: 0.5
                        val perspectiveFactor = node.get("perspectiveFactor")?.asDouble() ?: 2.0
                        val rendererBackgroundShadowOpacity = node.get("rendererBackgroundShadowOpacity")?.asDouble() ?: 0.2
                        val rubberBandElasticity = node.get("rubberBandElasticity")?.asDouble() ?: 0.65
                        val showPageTurnShadow = node.get("showPageTurnShadow")?.asBoolean() ?: true
                        val showRendererBackgroundShadow = node.get("showRendererBackgroundShadow")?.asBoolean() ?: true
                        // The isNull check keeps an explicit JSON null distinct from 0.0. Without
                        // it, a serialized null override would come back as a zero duration, and a
                        // null written by serialize would not round-trip.
                        val animationDurationMs = node.get("animationDurationMs")?.let { if (it.isNull) null else it.asDouble() }
                        val disableAnimations = node.get("disableAnimations")?.asBoolean() ?: false
                        // Same null handling as animationDurationMs, but read as an Int; asInt()
                        // truncates a fractional value, so 250.7 becomes 250.
                        val goToAnimationDurationMs = node.get("goToAnimationDurationMs")?.let { if (it.isNull) null else it.asInt() }
                        val ignoreAspectRatio = node.get("ignoreAspectRatio")?.asBoolean() ?: false

                    return StackRendererOptions(
                            disable3dPerspective = disable3dPerspective,
                            fixDisappearingCharactersInChromeForAndroid = fixDisappearingCharactersInChromeForAndroid,
                            pageBackgroundColor = pageBackgroundColor,
                            pageTurnShadowMaxOpacity = pageTurnShadowMaxOpacity,
                            perspectiveFactor = perspectiveFactor,
                            rendererBackgroundShadowOpacity = rendererBackgroundShadowOpacity,
                            rubberBandElasticity = rubberBandElasticity,
                            showPageTurnShadow = showPageTurnShadow,
                            showRendererBackgroundShadow = showRendererBackgroundShadow,
                            animationDurationMs = animationDurationMs,
                            disableAnimations = disableAnimations,
                            goToAnimationDurationMs = goToAnimationDurationMs,
                            ignoreAspectRatio = ignoreAspectRatio,
                    )
                }
        }

        @Throws(IOException::class)
        fun serialize(generator: JsonGenerator) {
                // The fields are written in declaration order with no object start or end; the
                // caller supplies the surrounding braces. parse looks up keys by name, so
                // reordering here does not affect reading.
                generator.writeFieldName("disable3dPerspective")
                generator.writeBoolean(disable3dPerspective)
                generator.writeFieldName("fixDisappearingCharactersInChromeForAndroid")
                generator.writeBoolean(fixDisappearingCharactersInChromeForAndroid)
                generator.writeFieldName("pageBackgroundColor")
                generator.writeString(pageBackgroundColor)
                generator.writeFieldName("pageTurnShadowMaxOpacity")
                generator.writeNumber(pageTurnShadowMaxOpacity)
                generator.writeFieldName("perspectiveFactor")
                generator.writeNumber(perspectiveFactor)
                generator.writeFieldName("rendererBackgroundShadowOpacity")
                generator.writeNumber(rendererBackgroundShadowOpacity)
                generator.writeFieldName("rubberBandElasticity")
                generator.writeNumber(rubberBandElasticity)
                generator.writeFieldName("showPageTurnShadow")
                generator.writeBoolean(showPageTurnShadow)
                generator.writeFieldName("showRendererBackgroundShadow")
                generator.writeBoolean(showRendererBackgroundShadow)
            if (animationDurationMs != null) {
                generator.writeFieldName("animationDurationMs")
                generator.writeNumber(animationDurationMs)
            } else {
                // Writes the key with a JSON null so consumers always see it; parse's isNull check
                // turns it back into null.
                generator.writeNullField("animationDurationMs")
            }
                generator.writeFieldName("disableAnimations")
                generator.writeBoolean(disableAnimations)
            if (goToAnimationDurationMs != null) {
                generator.writeFieldName("goToAnimationDurationMs")
                generator.writeNumber(goToAnimationDurationMs)
            } else {
                // Mirrors the animationDurationMs handling, keeping the key present even when no
                // goTo override is set.
                generator.writeNullField("goToAnimationDurationMs")
            }
                generator.writeFieldName("ignoreAspectRatio")
                generator.writeBoolean(ignoreAspectRatio)
        }
}
