package com.telnetro.readingsystem.renderer

import com.telnetro.core.base.Axis
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode

/**
 * Options for a Single Page Swipe renderer.
 */
public data class SinglePageSwipeRendererOptions(
  /**
   * The direction for the layout.
   *
   * @default Axis.X
   */
  public val direction: Axis = Axis.X,

  /**
   * The minimum margin between the pages.
   *
   * @default 24
   */
  public val minMarginBetweenPages: Int = 24,

  /**
   * The background color of the pages.
   *
   * @default 'transparent'
   */
  public val pageBackgroundColor: String = "transparent",

  /**
   * How far out content is allowed to be dragged when dragging out of bounds.
   *
   * @default 0.65
   */
  public val rubberBandElasticity: Double = 0.65,

  /**
   * Whether or not to show the page background shadow.
   *
   * @default false
   */
  public val showPageBackgroundShadow: Boolean = false,

  /**
   * Whether to use the window dimensions for the page containers.
   *
   * @default true
   */
  public val useWindowDimensionsForPageContainers: Boolean = true,

  /**
   * The duration for animations in milliseconds.
   */
  public val animationDurationMs: Double? = null,

  /**
   * Disable animations.
   *
   * @default false
   */
  public val disableAnimations: Boolean = false,

  /**
   * The duration, in milliseconds, for goTo animations.
   */
  public val goToAnimationDurationMs: Int? = null,

  /**
   * Whether to ignore the aspect ratio.
   *
   * @default false
   */
  public val ignoreAspectRatio: Boolean = false,
) {
  /**
   * Writes the fields with no enclosing braces, so the caller must open and close the object
   * around this call. Every non-null field is always written; the two nullable durations are
   * written as explicit JSON null rather than left out.
   */
  public fun serialize(generator: JsonGenerator) {
    generator.writeFieldName("direction")
    this.direction.serialize(generator)
    generator.writeFieldName("minMarginBetweenPages")
    generator.writeNumber(this.minMarginBetweenPages)
    generator.writeFieldName("pageBackgroundColor")
    generator.writeString(this.pageBackgroundColor)
    generator.writeFieldName("rubberBandElasticity")
    generator.writeNumber(this.rubberBandElasticity)
    generator.writeFieldName("showPageBackgroundShadow")
    generator.writeBoolean(this.showPageBackgroundShadow)
    generator.writeFieldName("useWindowDimensionsForPageContainers")
    generator.writeBoolean(this.useWindowDimensionsForPageContainers)
    this.animationDurationMs?.let {
      generator.writeFieldName("animationDurationMs")
      generator.writeNumber(it)
    } ?: run {
      // The field is still emitted as null when unset, so a reader sees the key present with a
      // null value; parse maps that back to null.
      generator.writeNullField("animationDurationMs")
    }
    generator.writeFieldName("disableAnimations")
    generator.writeBoolean(this.disableAnimations)
    this.goToAnimationDurationMs?.let {
      generator.writeFieldName("goToAnimationDurationMs")
      generator.writeNumber(it)
    } ?: run {
      generator.writeNullField("goToAnimationDurationMs")
    }
    generator.writeFieldName("ignoreAspectRatio")
    generator.writeBoolean(this.ignoreAspectRatio)
  }

  public companion object {
    /**
     * Absent keys fall back to the same defaults as the constructor, so parse of serialize output
     * round-trips. asInt and asDouble coerce rather than reject: a non-numeric value yields 0 or
     * 0.0, not the default.
     */
    public fun parse(node: ObjectNode) = SinglePageSwipeRendererOptions(
      direction = node.get("direction")?.let { Axis.parse(it) }
        ?: Axis.X,
      minMarginBetweenPages = node.get("minMarginBetweenPages")?.asInt()
        ?: 24,
      pageBackgroundColor = node.get("pageBackgroundColor")?.asText()
        ?: "transparent",
      rubberBandElasticity = node.get("rubberBandElasticity")?.asDouble()
        ?: 0.65,
      showPageBackgroundShadow = node.get("showPageBackgroundShadow")?.asBoolean()
        ?: false,
      useWindowDimensionsForPageContainers = node.get("useWindowDimensionsForPageContainers")?.asBoolean()
        ?: true,
      animationDurationMs = node.get("animationDurationMs")?.let { if (it.isNull) null else it.asDouble() },
      disableAnimations = node.get("disableAnimations")?.asBoolean()
        ?: false,
      goToAnimationDurationMs = node.get("goToAnimationDurationMs")?.let { if (it.isNull) null else it.asInt() },
      ignoreAspectRatio = node.get("ignoreAspectRatio")?.asBoolean()
        ?: false,
    )
  }
}
