package com.telnetro.readingsystem.renderer

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * Flip book renderer options
 */
data class FlipBookRendererOptions(
  /**
   * Whether characters might disappear in Chrome for Android
   */
  val fixDisappearingCharactersInChromeForAndroid: Boolean = false,
  /**
   * Whether empty spread slots are hidden
   */
  val hideEmptySpreadSlots: Boolean = true,
  /**
   * The background color of the pages
   */
  val pageBackgroundColor: String = "#ffffff",
  /**
   * The opacity of the shadow under the page-fold
   */
  val pageFoldShadowOpacity: Double = 0.5,
  /**
   * The max opacity of the shadow that is visible while turning a page
   */
  val pageTurnShadowMaxOpacity: Double = 0.2,
  /**
   * Strength of the perspective effect when turning book pages
   */
  val perspectiveFactor: Double = 2.0,
  /**
   * The opacity of the renderer background shadow
   */
  val rendererBackgroundShadowOpacity: Double = 0.2,
  /**
   * The elasticity for user interactions that go outside of the reader view bounds
   */
  val rubberBandElasticity: Double = 0.65,
  /**
   * Show a shadow under the page-fold
   */
  val showPageFoldShadow: Boolean = false,
  /**
   * Show a shadow on the page while turning a page
   */
  val showPageTurnShadow: Boolean = true,
  /**
   * Show the renderer background shadow
   */
  val showRendererBackgroundShadow: Boolean = true,
  /**
   * Animation duration for flip book page animations
   */
  val animationDurationMs: Double? = null,
  /**
   * Disable animations in the renderer
   */
  val disableAnimations: Boolean = false,
  /**
   * Animation duration used when navigating with goTo calls
   */
  val goToAnimationDurationMs: Int? = null,
  /**
   * When true, the aspect ratio of the book view is ignored
   */
  val ignoreAspectRatio: Boolean = false
) {

  /**
   * Serialize the renderer options into a JsonGenerator instance
   * @param generator JsonGenerator instance
   */
  @Throws(IOException::class)
  fun serialize(generator: JsonGenerator) {
    // Only field names and values are written, never the enclosing braces, so the caller must open
    // an object before calling this and close it afterwards. This lets these fields be merged into
    // a larger options object.
    generator.writeFieldName("fixDisappearingCharactersInChromeForAndroid")
    generator.writeBoolean(this.fixDisappearingCharactersInChromeForAndroid)

    generator.writeFieldName("hideEmptySpreadSlots")
    generator.writeBoolean(this.hideEmptySpreadSlots)

    generator.writeFieldName("pageBackgroundColor")
    generator.writeString(this.pageBackgroundColor)

    generator.writeFieldName("pageFoldShadowOpacity")
    generator.writeNumber(this.pageFoldShadowOpacity)

    generator.writeFieldName("pageTurnShadowMaxOpacity")
    generator.writeNumber(this.pageTurnShadowMaxOpacity)

    generator.writeFieldName("perspectiveFactor")
    generator.writeNumber(this.perspectiveFactor)

    generator.writeFieldName("rendererBackgroundShadowOpacity")
    generator.writeNumber(this.rendererBackgroundShadowOpacity)

    generator.writeFieldName("rubberBandElasticity")
    generator.writeNumber(this.rubberBandElasticity)

    generator.writeFieldName("showPageFoldShadow")
    generator.writeBoolean(this.showPageFoldShadow)

    generator.writeFieldName("showPageTurnShadow")
    generator.writeBoolean(this.showPageTurnShadow)

    generator.writeFieldName("showRendererBackgroundShadow")
    generator.writeBoolean(this.showRendererBackgroundShadow)

    // The property is copied to a local so the null check smart-casts it to a non-null value for
    // writeNumber.
    val animationDurationMs = this.animationDurationMs
    if (animationDurationMs != null) {
      generator.writeFieldName("animationDurationMs")
      generator.writeNumber(animationDurationMs)
    } else {
      // An absent duration is written as an explicit JSON null rather than being left out, so the
      // key is always present in the output.
      generator.writeNullField("animationDurationMs")
    }
    generator.writeFieldName("disableAnimations")
    generator.writeBoolean(this.disableAnimations)

    // This is the same pattern as animationDurationMs, but the value is an Int.
    val goToAnimationDurationMs = this.goToAnimationDurationMs
    if (goToAnimationDurationMs != null) {
      generator.writeFieldName("goToAnimationDurationMs")
      generator.writeNumber(goToAnimationDurationMs)
    } else {
      generator.writeNullField("goToAnimationDurationMs")
    }
    generator.writeFieldName("ignoreAspectRatio")
    generator.writeBoolean(this.ignoreAspectRatio)
  }

  /**
   * Contains deserialization of the renderer options
   */
  companion object {
    /**
     * A missing key falls back to the same default as the constructor, so parsing an empty object
     * gives the default options. A key that is present with a JSON null still goes through
     * asBoolean, asDouble or asText and gets that method's fallback instead of the default. For
     * the two duration fields, both a missing key and a null value give null. A fractional
     * goToAnimationDurationMs is truncated by asInt.
     */
    fun parse(node: ObjectNode): FlipBookRendererOptions {
      // The keys read here must stay in step with the names written by serialize, or values will
      // silently fall back to their defaults on a round trip.
      return FlipBookRendererOptions(
        fixDisappearingCharactersInChromeForAndroid =
          node.get("fixDisappearingCharactersInChromeForAndroid")?.asBoolean() ?: false,
        hideEmptySpreadSlots = node.get("hideEmptySpreadSlots")?.asBoolean() ?: true,
        pageBackgroundColor = node.get("pageBackgroundColor")?.asText() ?: "#ffffff",
        pageFoldShadowOpacity = node.get("pageFoldShadowOpacity")?.asDouble() ?: 0.5,
        pageTurnShadowMaxOpacity = node.get("pageTurnShadowMaxOpacity")?.asDouble() ?: 0.2,
        perspectiveFactor = node.get("perspectiveFactor")?.asDouble() ?: 2.0,
        rendererBackgroundShadowOpacity =
          node.get("rendererBackgroundShadowOpacity")?.asDouble() ?: 0.2,
        rubberBandElasticity = node.get("rubberBandElasticity")?.asDouble() ?: 0.65,
        showPageFoldShadow = node.get("showPageFoldShadow")?.asBoolean() ?: false,
        showPageTurnShadow = node.get("showPageTurnShadow")?.asBoolean() ?: true,
        showRendererBackgroundShadow =
          node.get("showRendererBackgroundShadow")?.asBoolean() ?: true,
        animationDurationMs =
          if (node.get("animationDurationMs")?.isNull == false)
          node.get("animationDurationMs")?.asDouble() else null ?: null,
        disableAnimations = node.get("disableAnimations")?.asBoolean() ?: false,
        goToAnimationDurationMs =
          if (node.get("goToAnimationDurationMs")?.isNull == false)
          node.get("goToAnimationDurationMs")?.asInt() else null ?: null,
        ignoreAspectRatio = node.get("ignoreAspectRatio")?.asBoolean() ?: false
      )
    }
  }
}
