/*
 * Carries a navigation-started engine event to and from JSON: two flags and the `NavigationAction`
 * that began. `serialize` writes the base `ReaderViewEngineEventData` fields and then these three
 * into an object the caller has opened. The companion `parse` requires every key except
 * `objectType` and throws `IOException` when one is missing.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

public class NavigationStartedEngineEventData(
  objectType: EngineEventDataObjectType = EngineEventDataObjectType.NAVIGATION_STARTED_ENGINE_EVENT,
  type: EngineEventDataType,
  /**
   * The navigation was initiated as a result of a rendering config change.
   */
  public val dueToRenderingConfigChanged: Boolean,
  /**
   * The navigation action that was started.
   */
  public val navigationAction: NavigationAction,
  /**
   * There was already an ongoing navigation when this navigation was started.
   */
  public val replacedOngoingNavigation: Boolean
) : ReaderViewEngineEventData(objectType, type) {

  @Throws(IOException::class)
  override fun serialize(generator: JsonGenerator) {
    super.serialize(generator)
    generator.writeFieldName("dueToRenderingConfigChanged")
    generator.writeBoolean(this.dueToRenderingConfigChanged)
    generator.writeFieldName("navigationAction")
    // No braces are written around this call, so `NavigationAction.serialize` must write a
    // complete value right after the field name; `parse` likewise hands it the raw node without
    // checking its shape.
    this.navigationAction.serialize(generator)
    generator.writeFieldName("replacedOngoingNavigation")
    generator.writeBoolean(this.replacedOngoingNavigation)
  }

  public companion object {
    @Throws(IOException::class)
    public fun parse(node: ObjectNode): NavigationStartedEngineEventData {
      val objectTypeNode = node.get("objectType")
      val objectType =
        if (objectTypeNode == null) EngineEventDataObjectType.NAVIGATION_STARTED_ENGINE_EVENT else
          EngineEventDataObjectType.parse(objectTypeNode)
      val typeNode = node.get("type")
        ?: throw IOException("JsonParser: Property missing when parsing NavigationStartedEngineEventData: 'type'")
      val type = EngineEventDataType.parse(typeNode)
      val dueToRenderingConfigChangedNode = node.get("dueToRenderingConfigChanged")
        ?: throw IOException("JsonParser: Property missing when parsing NavigationStartedEngineEventData: 'dueToRenderingConfigChanged'")
      // Jackson's `asBoolean` coerces non-boolean values instead of failing, so a non-zero number
      // reads as true.
      val dueToRenderingConfigChanged = dueToRenderingConfigChangedNode.asBoolean()
      val navigationActionNode = node.get("navigationAction")
        ?: throw IOException("JsonParser: Property missing when parsing NavigationStartedEngineEventData: 'navigationAction'")
      val navigationAction = NavigationAction.parse(navigationActionNode)
      val replacedOngoingNavigationNode = node.get("replacedOngoingNavigation")
        ?: throw IOException("JsonParser: Property missing when parsing NavigationStartedEngineEventData: 'replacedOngoingNavigation'")
      val replacedOngoingNavigation = replacedOngoingNavigationNode.asBoolean()
      // Arguments are positional and follow the constructor order.
      return NavigationStartedEngineEventData(objectType, type, dueToRenderingConfigChanged, navigationAction, replacedOngoingNavigation)
    }
  }
}
