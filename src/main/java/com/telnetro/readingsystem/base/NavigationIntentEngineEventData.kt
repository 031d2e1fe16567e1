/*
 * Carries a navigation-intent engine event to and from JSON with Jackson. The event holds whether
 * the link is internal, a target locator, target and source spine indexes and an optional mouse
 * event. `serialize` writes this class's fields after those of the `ReaderViewEngineEventData`
 * base, into an object the caller has already opened. The companion `parse` rebuilds the event
 * from an `ObjectNode` and throws `IOException` when a key other than `objectType` is missing or a
 * nested value is not an object. Nullable fields are written as explicit JSON null, so output from
 * `serialize` always has every key that `parse` demands.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import locator.SimpleLocatorData
import java.io.IOException

public class NavigationIntentEngineEventData(
  objectType: EngineEventDataObjectType = EngineEventDataObjectType.NAVIGATION_INTENT_ENGINE_EVENT,
  type: EngineEventDataType,
  /**
   * An indication of whether the navigation intent originates from an internal link or not.
   */
  public val internalNavigation: Boolean,
  /**
   * The locator for the navigation intent.
   */
  public val locator: SimpleLocatorData,
  /**
   * The index in the spine of the reader document that the navigation intent is linking to.
   */
  public val readerDocumentIndexInSpine: Int?,
  /**
   * The mouse event associated with the navigation, if there is one.
   */
  public val relatedEvent: MouseEngineEventData?,
  /**
   * The index in the spine of the reader document that the navigation intent originates from.
   */
  public val sourceReaderDocumentIndexInSpine: Int?
) : ReaderViewEngineEventData(objectType, type) {

  @Throws(IOException::class)
  override fun serialize(generator: JsonGenerator) {
    // Base fields come first, and no start or end object is written here, so the caller must open
    // and close the enclosing object around this call.
    super.serialize(generator)
    generator.writeFieldName("internalNavigation")
    generator.writeBoolean(this.internalNavigation)
    generator.writeFieldName("locator")
    // `SimpleLocatorData.serialize` writes only the inner fields, so the braces are added around
    // it here; `relatedEvent` below uses the same wrapping.
    generator.writeStartObject()
    this.locator.serialize(generator)
    generator.writeEndObject()
    if (this.readerDocumentIndexInSpine != null) {
      generator.writeFieldName("readerDocumentIndexInSpine")
      generator.writeNumber(this.readerDocumentIndexInSpine)
    } else {
      // The key is kept with a null value rather than left out, because `parse` throws
      // `IOException` when the key is absent, and dropping it would make a null index fail on the
      // way back in.
      generator.writeNullField("readerDocumentIndexInSpine")
    }
    if (this.relatedEvent != null) {
      generator.writeFieldName("relatedEvent")
      generator.writeStartObject()
      this.relatedEvent.serialize(generator)
      generator.writeEndObject()
    } else {
      generator.writeNullField("relatedEvent")
    }
    if (this.sourceReaderDocumentIndexInSpine != null) {
      generator.writeFieldName("sourceReaderDocumentIndexInSpine")
      generator.writeNumber(this.sourceReaderDocumentIndexInSpine)
    } else {
      generator.writeNullField("sourceReaderDocumentIndexInSpine")
    }
  }

  public companion object {
    @Throws(IOException::class)
    public fun parse(node: ObjectNode): NavigationIntentEngineEventData {
      val objectTypeNode = node.get("objectType")
      // `objectType` is the only key that may be absent; it then falls back to the
      // navigation-intent constant, the same value the constructor uses by default.
      val objectType =
        if (objectTypeNode == null) EngineEventDataObjectType.NAVIGATION_INTENT_ENGINE_EVENT else
          EngineEventDataObjectType.parse(objectTypeNode)
      val typeNode = node.get("type")
        ?: throw IOException("JsonParser: Property missing when parsing NavigationIntentEngineEventData: 'type'")
      val type = EngineEventDataType.parse(typeNode)
      val internalNavigationNode = node.get("internalNavigation")
        ?: throw IOException("JsonParser: Property missing when parsing NavigationIntentEngineEventData: 'internalNavigation'")
      // `asBoolean` does not reject non-boolean values; Jackson coerces them instead, so for
      // example the number 0 gives false and any other number gives true.
      val internalNavigation = internalNavigationNode.asBoolean()
      val locatorNode = node.get("locator")
        ?: throw IOException("JsonParser: Property missing when parsing NavigationIntentEngineEventData: 'locator'")
      // Checked explicitly because `SimpleLocatorData.parse` takes an `ObjectNode`; a string or
      // array here becomes an `IOException` that shows the offending node.
      if (locatorNode !is ObjectNode) {
        throw IOException("JsonParser: Expected an object when parsing SimpleLocatorData. Actual: ${locatorNode}")
      }
      val locator = SimpleLocatorData.parse(locatorNode)
      val readerDocumentIndexInSpineNode = node.get("readerDocumentIndexInSpine")
        ?: throw IOException("JsonParser: Property missing when parsing NavigationIntentEngineEventData: 'readerDocumentIndexInSpine'")
      // JSON null maps to a Kotlin null. Any other value goes through `asInt`, which does not
      // reject non-numbers; Jackson gives 0 for text that is not a number.
      val readerDocumentIndexInSpine =
        if (readerDocumentIndexInSpineNode.isNull) null else
          readerDocumentIndexInSpineNode.asInt()
      val relatedEventNode = node.get("relatedEvent")
        ?: throw IOException("JsonParser: Property missing when parsing NavigationIntentEngineEventData: 'relatedEvent'")
      val relatedEvent =
        if (relatedEventNode.isNull) null else if (relatedEventNode is ObjectNode) {
          MouseEngineEventData.parse(relatedEventNode)
        } else {
          throw IOException("JsonParser: Expected an object when parsing MouseEngineEventData. Actual: ${relatedEventNode}")
        }
      val sourceReaderDocumentIndexInSpineNode = node.get("sourceReaderDocumentIndexInSpine")
        ?: throw IOException("JsonParser: Property missing when parsing NavigationIntentEngineEventData: 'sourceReaderDocumentIndexInSpine'")
      val sourceReaderDocumentIndexInSpine =
        if (sourceReaderDocumentIndexInSpineNode.isNull) null else
          sourceReaderDocumentIndexInSpineNode.asInt()
      // Arguments are positional, so their order must match the constructor: `objectType` and
      // `type` first, then the fields in declaration order.
      return NavigationIntentEngineEventData(objectType, type, internalNavigation, locator,
          readerDocumentIndexInSpine, relatedEvent, sourceReaderDocumentIndexInSpine)
    }
  }
}
