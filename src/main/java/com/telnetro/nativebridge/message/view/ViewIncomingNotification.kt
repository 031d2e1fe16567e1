/*
 * Converts notifications coming from the view between Kotlin objects and JSON, writing through a
 * streaming Jackson JsonGenerator and reading from an already-built ObjectNode tree. Each nested
 * subclass fixes one type string for the base NativeBridgeMessage and carries one or more payload
 * fields. Its serialize first defers to the base class and then adds its own fields, so it must
 * run while the enclosing JSON object is open. Its companion parse looks up each field by name. It
 * throws IOException when a required key is absent or an object-typed field is not an object, and
 * it hands nested objects to the payload type's own parse.
 */
package com.telnetro.nativebridge.message.view

import app.manifest.ActualValueMessage
import com.telnetro.nativebridge.message.NativeBridgeMessage
import com.telnetro.readingsystem.base.ActiveGestureTypeChangedEngineEventData
import com.telnetro.readingsystem.base.KeyboardEngineEventData
import com.telnetro.readingsystem.base.MouseEngineEventData
import com.telnetro.readingsystem.base.NavigationEndedEngineEventData
import com.telnetro.readingsystem.base.NavigationIntentEngineEventData
import com.telnetro.readingsystem.base.NavigationStartedEngineEventData
import com.telnetro.readingsystem.base.PageProgressionTimelineData
import com.telnetro.readingsystem.base.PageProgressionTimelineRangeData
import com.telnetro.readingsystem.base.PointerEngineEventData
import com.telnetro.readingsystem.base.PublicationMediaElementEngineEventData
import com.telnetro.readingsystem.base.ReaderViewEngineEventData
import com.telnetro.readingsystem.base.ReaderViewStateData
import com.telnetro.readingsystem.base.RendererScrollEngineEventData
import com.telnetro.readingsystem.base.SelectionChangedEngineEventData
import com.telnetro.readingsystem.base.SwipeNavigationGestureProgressEngineEventData
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * Being sealed, every subtype is one of the nested classes below, and each passes one constant
 * string to NativeBridgeMessage. A subtype is therefore tied to exactly one type string; for
 * example, CopyEvent always passes "IViewCopyEventNotification".
 */
public sealed class ViewIncomingNotification(type: String) : NativeBridgeMessage(type) {

    /**
     * Adds nothing to NativeBridgeMessage.serialize. Every subclass override calls super, which
     * reaches the base output through here before the subclass writes its payload fields.
     */
    override fun serialize(generator: JsonGenerator) {
        super.serialize(generator)
    }
    
    /**
     * Wraps a single ActiveGestureTypeChangedEngineEventData under the JSON key "event", the same
     * key that serialize writes and parse reads.
     */
    public class ActiveGestureTypeChanged(val event: ActiveGestureTypeChangedEngineEventData) : ViewIncomingNotification("IViewActiveGestureTypeChangedNotification") 
    {
        /**
         * The base output comes first and the payload follows as a nested object, so the result
         * looks like {base fields..., "event": {payload fields}}.
         */
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("event")
            // The braces are opened and closed here, so the payload's serialize is expected to
            // write only its fields between these two calls.
            generator.writeStartObject()
            this.event.serialize(generator)
            generator.writeEndObject()
        }

        companion object {
            @Throws(IOException::class)
            fun parse(rootNode: ObjectNode): ActiveGestureTypeChanged {
                // ObjectNode.get returns Kotlin null only when the key is absent. An explicit JSON
                // null comes back as a NullNode, which passes this check and is then rejected by
                // the ObjectNode test below with the "Expected an object" message.
                val eventNode = rootNode.get("event")
                    ?: throw IOException("JsonParser: Property missing when parsing ActiveGestureTypeChanged: 'event'")
                // The type test also acts as a smart cast, so the payload parser receives an
                // ObjectNode. Arrays, strings, numbers and booleans all end in the IOException,
                // whose text ActualValueMessage.build composes from the offending node.
                val event = if (eventNode is ObjectNode) {
                    ActiveGestureTypeChangedEngineEventData.parse(eventNode)
                } else {
                    throw IOException(ActualValueMessage.build("JsonParser: Expected an object when parsing ActiveGestureTypeChangedEngineEventData. Actual: ", eventNode))
                }
                
                // This constructor runs only after the payload has parsed, so no instance is built
                // from incomplete input.
                return ActiveGestureTypeChanged(event)
            }
        }
    }
    
    /**
     * Has the same shape as ActiveGestureTypeChanged: one object payload under "event", here
     * ReaderViewEngineEventData. Errors name CopyEvent for a missing key and
     * ReaderViewEngineEventData for a wrong-shaped value.
     */
    public class CopyEvent(val event: ReaderViewEngineEventData) : ViewIncomingNotification("IViewCopyEventNotification") 
    {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("event")
            generator.writeStartObject()
            this.event.serialize(generator)
            generator.writeEndObject()
        }

        companion object {
            @Throws(IOException::class)
            fun parse(rootNode: ObjectNode): CopyEvent {
                // A missing "event" is reported before any payload parsing starts.
                val eventNode = rootNode.get("event")
                    ?: throw IOException("JsonParser: Property missing when parsing CopyEvent: 'event'")
                val event = if (eventNode is ObjectNode) {
                    ReaderViewEngineEventData.parse(eventNode)
                } else {
                    throw IOException(ActualValueMessage.build("JsonParser: Expected an object when parsing ReaderViewEngineEventData. Actual: ", eventNode))
                }
                
                return CopyEvent(event)
            }
        }
    }
    
    /**
     * Carries KeyboardEngineEventData under "event". The payload's parse runs only after the node
     * is confirmed to be a JSON object.
     */
    public class KeyboardEngineEvent(val event: KeyboardEngineEventData) : ViewIncomingNotification("IViewKeyboardEngineEventNotification") 
    {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("event")
            generator.writeStartObject()
            this.event.serialize(generator)
            generator.writeEndObject()
        }

        companion object {
            @Throws(IOException::class)
            fun parse(rootNode: ObjectNode): KeyboardEngineEvent {
                val eventNode = rootNode.get("event")
                    ?: throw IOException("JsonParser: Property missing when parsing KeyboardEngineEvent: 'event'")
                val event = if (eventNode is ObjectNode) {
                    // Any exception thrown by KeyboardEngineEventData.parse is not caught here and
                    // leaves this method unchanged.
                    KeyboardEngineEventData.parse(eventNode)
                } else {
                    throw IOException(ActualValueMessage.build("JsonParser: Expected an object when parsing KeyboardEngineEventData. Actual: ", eventNode))
                }
                
                return KeyboardEngineEvent(event)
            }
        }
    }
    
    /**
     * Both the property and the key are "event", even though the payload type is
     * PublicationMediaElementEngineEventData. The key, not the type name, is what serialize writes
     * and parse looks up.
     */
    public class MediaElementEvent(val event: PublicationMediaElementEngineEventData) : ViewIncomingNotification("IViewMediaElementEventNotification") 
    {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("event")
            generator.writeStartObject()
            this.event.serialize(generator)
            generator.writeEndObject()
        }

        companion object {
            @Throws(IOException::class)
            fun parse(rootNode: ObjectNode): MediaElementEvent {
                val eventNode = rootNode.get("event")
                    ?: throw IOException("JsonParser: Property missing when parsing MediaElementEvent: 'event'")
                val event = if (eventNode is ObjectNode) {
                    PublicationMediaElementEngineEventData.parse(eventNode)
                } else {
                    throw IOException(ActualValueMessage.build("JsonParser: Expected an object when parsing PublicationMediaElementEngineEventData. Actual: ", eventNode))
                }
                
                return MediaElementEvent(event)
            }
        }
    }
    
    /**
     * The only subclass with several fields: a ReaderViewStateData object, an ordered list of
     * IdentifiableVisiblePage, a nullable Int and five Boolean flags. Parse requires all eight
     * keys, including activeRendererId when its value is null.
     */
    public class ModelStateDataChanged(
        val viewData: ReaderViewStateData,
        val identifiableVisiblePages: List<IdentifiableVisiblePage>,
        val activeRendererId: Int?,
        val activeTransformChanged: Boolean,
        val readingPositionChanged: Boolean,
        val visiblePagesChanged: Boolean,
        val visiblePagesRectsChanged: Boolean,
        val visibleRangeChanged: Boolean,
    ) : ViewIncomingNotification("IViewModelStateDataChangedNotification") 
    {
        /**
         * Writes fields in declaration order. Parse finds each one by name, so field order in
         * incoming JSON does not matter when reading.
         */
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("viewData")
            generator.writeStartObject()
            this.viewData.serialize(generator)
            generator.writeEndObject()
            // Each list element becomes its own object inside the array, opened and closed here in
            // the same way as the single-object payloads. An empty list writes [].
            generator.writeFieldName("identifiableVisiblePages")
            generator.writeStartArray()
            for (item in this.identifiableVisiblePages) {
                generator.writeStartObject()
                item.serialize(generator)
                generator.writeEndObject()
            }
            generator.writeEndArray()
            
            // Copied to a local so that the null test narrows it to Int for writeNumber.
            val activeRendererId = this.activeRendererId
            if (activeRendererId != null) {
                generator.writeFieldName("activeRendererId")
                generator.writeNumber(activeRendererId)
            } else {
                // writeNullField writes the key together with a JSON null, so the key is present
                // in both branches, which parse requires. For example, null gives
                // "activeRendererId": null and 3 gives "activeRendererId": 3.
                generator.writeNullField("activeRendererId")
            }
            
            // The five flags are always written as JSON booleans, and each has a matching required
            // key in parse.
            generator.writeFieldName("activeTransformChanged")
            generator.writeBoolean(this.activeTransformChanged)
            generator.writeFieldName("readingPositionChanged")
            generator.writeBoolean(this.readingPositionChanged)
            generator.writeFieldName("visiblePagesChanged")
            generator.writeBoolean(this.visiblePagesChanged)
            generator.writeFieldName("visiblePagesRectsChanged")
            generator.writeBoolean(this.visiblePagesRectsChanged)
            generator.writeFieldName("visibleRangeChanged")
            generator.writeBoolean(this.visibleRangeChanged)
        }

        companion object {
            @Throws(IOException::class)
            fun parse(rootNode: ObjectNode): ModelStateDataChanged {
                val viewDataNode = rootNode.get("viewData")
                    ?: throw IOException("JsonParser: Property missing when parsing ModelStateDataChanged: 'viewData'")
                val viewData = if (viewDataNode is ObjectNode) {
                    ReaderViewStateData.parse(viewDataNode)
                } else {
                    throw IOException(ActualValueMessage.build("JsonParser: Expected an object when parsing ReaderViewStateData. Actual: ", viewDataNode))
                }
                
                // Iteration walks the node's elements, so for a JSON array the list keeps the JSON
                // order, and [] gives an empty list.
                val identifiableVisiblePagesNode = rootNode.get("identifiableVisiblePages")
                    ?: throw IOException("JsonParser: Property missing when parsing ModelStateDataChanged: 'identifiableVisiblePages'")
                val identifiableVisiblePages = mutableListOf<IdentifiableVisiblePage>()
                for (identifiableVisiblePagesItem in identifiableVisiblePagesNode) {
                    // Any element that is not an object stops the whole parse with an IOException,
                    // and no partly filled list is returned.
                    val identifiableVisiblePage = if (identifiableVisiblePagesItem is ObjectNode) {
                        IdentifiableVisiblePage.parse(identifiableVisiblePagesItem)
                    } else {
                        throw IOException(ActualValueMessage.build("JsonParser: Expected an object when parsing IdentifiableVisiblePage. Actual: ", identifiableVisiblePagesItem))
                    }
                    identifiableVisiblePages.add(identifiableVisiblePage)
                }
                
                // The key itself is mandatory even though its value may be null.
                val activeRendererIdNode = rootNode.get("activeRendererId")
                    ?: throw IOException("JsonParser: Property missing when parsing ModelStateDataChanged: 'activeRendererId'")
                // A JSON null maps to Kotlin null; any other node goes through Jackson's asInt,
                // which coerces leniently. For example, 5 gives 5, 5.9 truncates to 5, the string
                // "12" gives 12, and a non-numeric string gives 0.
                val activeRendererId = if (!activeRendererIdNode.isNull()) {
                    activeRendererIdNode.asInt()
                } else {
                    null
                }
                
                val activeTransformChangedNode = rootNode.get("activeTransformChanged")
                    ?: throw IOException("JsonParser: Property missing when parsing ModelStateDataChanged: 'activeTransformChanged'")
                // asBoolean is lenient and does not throw. true or the string "true" gives true, a
                // nonzero integer gives true, 0 gives false, and a JSON null or a string such as
                // "yes" gives false.
                val activeTransformChanged = activeTransformChangedNode.asBoolean()
                
                val readingPositionChangedNode = rootNode.get("readingPositionChanged")
                    ?: throw IOException("JsonParser: Property missing when parsing ModelStateDataChanged: 'readingPositionChanged'")
                val readingPositionChanged = readingPositionChangedNode.asBoolean()
                
                // The remaining flags follow the same rule: the key must exist, but a value of the
                // wrong type is coerced by asBoolean rather than raising an error.
                val visiblePagesChangedNode = rootNode.get("visiblePagesChanged")
                    ?: throw IOException("JsonParser: Property missing when parsing ModelStateDataChanged: 'visiblePagesChanged'")
                val visiblePagesChanged = visiblePagesChangedNode.asBoolean()
                
                val visiblePagesRectsChangedNode = rootNode.get("visiblePagesRectsChanged")
                    ?: throw IOException("JsonParser: Property missing when parsing ModelStateDataChanged: 'visiblePagesRectsChanged'")
                val visiblePagesRectsChanged = visiblePagesRectsChangedNode.asBoolean()
                
                val visibleRangeChangedNode = rootNode.get("visibleRangeChanged")
                    ?: throw IOException("JsonParser: Property missing when parsing ModelStateDataChanged: 'visibleRangeChanged'")
                val visibleRangeChanged = visibleRangeChangedNode.asBoolean()
                
                // Arguments are passed by position in constructor order. The five Boolean flags
                // share a type, so swapping two of them here would still compile.
                return ModelStateDataChanged(viewData, identifiableVisiblePages, activeRendererId, activeTransformChanged, readingPositionChanged, visiblePagesChanged, visiblePagesRectsChanged, visibleRangeChanged)
            }
        }
    }
    
    /**
     * Uses the key "mouseEngineEvent" rather than "event". Serialize and parse must keep the same
     * spelling, because parse looks up only that name.
     */
    public class MouseEngineEvent(val mouseEngineEvent: MouseEngineEventData) : ViewIncomingNotification("IViewMouseEngineEventNotification") 
    {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("mouseEngineEvent")
            generator.writeStartObject()
            // Only the payload's fields go between the start and end calls; this method owns the
            // braces.
            this.mouseEngineEvent.serialize(generator)
            generator.writeEndObject()
        }

        companion object {
            @Throws(IOException::class)
            fun parse(rootNode: ObjectNode): MouseEngineEvent {
                val mouseEngineEventNode = rootNode.get("mouseEngineEvent")
                    ?: throw IOException("JsonParser: Property missing when parsing MouseEngineEvent: 'mouseEngineEvent'")
                val mouseEngineEvent = if (mouseEngineEventNode is ObjectNode) {
                    MouseEngineEventData.parse(mouseEngineEventNode)
                } else {
                    throw IOException(ActualValueMessage.build("JsonParser: Expected an object when parsing MouseEngineEventData. Actual: ", mouseEngineEventNode))
                }
                
                return MouseEngineEvent(mouseEngineEvent)
            }
        }
    }
    
    /**
     * The payload key is "navigationEndedEvent", so a message keyed "event" fails with the
     * missing-property error.
     */
    public class NavigationEndedEngineEvent(val navigationEndedEvent: NavigationEndedEngineEventData) : ViewIncomingNotification("IViewNavigationEndedEngineEventNotification") 
    {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("navigationEndedEvent")
            generator.writeStartObject()
            this.navigationEndedEvent.serialize(generator)
            generator.writeEndObject()
        }

        companion object {
            @Throws(IOException::class)
            fun parse(rootNode: ObjectNode): NavigationEndedEngineEvent {
                val navigationEndedEventNode = rootNode.get("navigationEndedEvent")
                    ?: throw IOException("JsonParser: Property missing when parsing NavigationEndedEngineEvent: 'navigationEndedEvent'")
                val navigationEndedEvent = if (navigationEndedEventNode is ObjectNode) {
                    NavigationEndedEngineEventData.parse(navigationEndedEventNode)
                } else {
                    throw IOException(ActualValueMessage.build("JsonParser: Expected an object when parsing NavigationEndedEngineEventData. Actual: ", navigationEndedEventNode))
                }
                
                return NavigationEndedEngineEvent(navigationEndedEvent)
            }
        }
    }
    
    /**
     * Carries NavigationIntentEngineEventData under "navigationIntentEvent", with the same
     * missing-key and non-object checks as the other single-payload subclasses.
     */
    public class NavigationIntent(val navigationIntentEvent: NavigationIntentEngineEventData) : ViewIncomingNotification("IViewNavigationIntentNotification") 
    {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("navigationIntentEvent")
            generator.writeStartObject()
            this.navigationIntentEvent.serialize(generator)
            generator.writeEndObject()
        }

        companion object {
            @Throws(IOException::class)
            fun parse(rootNode: ObjectNode): NavigationIntent {
                val navigationIntentEventNode = rootNode.get("navigationIntentEvent")
                    ?: throw IOException("JsonParser: Property missing when parsing NavigationIntent: 'navigationIntentEvent'")
                val navigationIntentEvent = if (navigationIntentEventNode is ObjectNode) {
                    NavigationIntentEngineEventData.parse(navigationIntentEventNode)
                } else {
                    throw IOException(ActualValueMessage.build("JsonParser: Expected an object when parsing NavigationIntentEngineEventData. Actual: ", navigationIntentEventNode))
                }
                
                return NavigationIntent(navigationIntentEvent)
            }
        }
    }
    
    public class NavigationStartedEngineEvent(val navigationStartedEvent: NavigationStartedEngineEventData) : ViewIncomingNotification("IViewNavigationStartedEngineEventNotification") 
    {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("navigationStartedEvent")
            generator.writeStartObject()
            this.navigationStartedEvent.serialize(generator)
            generator.writeEndObject()
        }

        companion object {
            @Throws(IOException::class)
            fun parse(rootNode: ObjectNode): NavigationStartedEngineEvent {
                // A JSON null for "navigationStartedEvent" passes this lookup and fails the object
                // check below. The resulting error then names NavigationStartedEngineEventData
                // rather than reporting a missing key.
                val navigationStartedEventNode = rootNode.get("navigationStartedEvent")
                    ?: throw IOException("JsonParser: Property missing when parsing NavigationStartedEngineEvent: 'navigationStartedEvent'")
                val navigationStartedEvent = if (navigationStartedEventNode is ObjectNode) {
                    NavigationStartedEngineEventData.parse(navigationStartedEventNode)
                } else {
                    throw IOException(ActualValueMessage.build("JsonParser: Expected an object when parsing NavigationStartedEngineEventData. Actual: ", navigationStartedEventNode))
                }
                
                return NavigationStartedEngineEvent(navigationStartedEvent)
            }
        }
    }
    
    /**
     * Carries a whole PageProgressionTimelineData object under "pageProgressionTimeline".
     * PageProgressionTimelineVisibleRangeChanged carries a PageProgressionTimelineRangeData
     * instead.
     */
    public class PageProgressionTimelineRecalculated(val pageProgressionTimeline: PageProgressionTimelineData) : ViewIncomingNotification("IViewPageProgressionTimelineRecalculatedNotification") 
    {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("pageProgressionTimeline")
            generator.writeStartObject()
            this.pageProgressionTimeline.serialize(generator)
            generator.writeEndObject()
        }

        companion object {
            @Throws(IOException::class)
            fun parse(rootNode: ObjectNode): PageProgressionTimelineRecalculated {
                val pageProgressionTimelineNode = rootNode.get("pageProgressionTimeline")
                    ?: throw IOException("JsonParser: Property missing when parsing PageProgressionTimelineRecalculated: 'pageProgressionTimeline'")
                val pageProgressionTimeline = if (pageProgressionTimelineNode is ObjectNode) {
                    PageProgressionTimelineData.parse(pageProgressionTimelineNode)
                } else {
                    throw IOException(ActualValueMessage.build("JsonParser: Expected an object when parsing PageProgressionTimelineData. Actual: ", pageProgressionTimelineNode))
                }
                
                return PageProgressionTimelineRecalculated(pageProgressionTimeline)
            }
        }
    }
    
    /**
     * The only subclass whose payload is a bare number. No nested object is opened, and the Double
     * is written directly after its key.
     */
    public class PageProgressionTimelineRecalculating(val progress: Double) : ViewIncomingNotification("IViewPageProgressionTimelineRecalculatingNotification") 
    {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("progress")
            // There is no range check here, so any Double value is written as given.
            generator.writeNumber(this.progress)
        }

        companion object {
            @Throws(IOException::class)
            fun parse(rootNode: ObjectNode): PageProgressionTimelineRecalculating {
                val progressNode = rootNode.get("progress")
                    ?: throw IOException("JsonParser: Property missing when parsing PageProgressionTimelineRecalculating: 'progress'")
                // There is no type check: asDouble coerces the node. For example, 0.5 gives 0.5, 1
                // gives 1.0, the string "0.25" gives 0.25, and a null, an object or a non-numeric
                // string gives 0.0.
                val progress = progressNode.asDouble()
                
                return PageProgressionTimelineRecalculating(progress)
            }
        }
    }
    
    /**
     * Carries PageProgressionTimelineRangeData under "visibleRange", which is checked and parsed
     * the same way as the other object payloads.
     */
    public class PageProgressionTimelineVisibleRangeChanged(val visibleRange: PageProgressionTimelineRangeData) : ViewIncomingNotification("IViewPageProgressionTimelineVisibleRangeChangedNotification") 
    {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("visibleRange")
            generator.writeStartObject()
            this.visibleRange.serialize(generator)
            generator.writeEndObject()
        }

        companion object {
            @Throws(IOException::class)
            fun parse(rootNode: ObjectNode): PageProgressionTimelineVisibleRangeChanged {
                val visibleRangeNode = rootNode.get("visibleRange")
                    ?: throw IOException("JsonParser: Property missing when parsing PageProgressionTimelineVisibleRangeChanged: 'visibleRange'")
                val visibleRange = if (visibleRangeNode is ObjectNode) {
                    PageProgressionTimelineRangeData.parse(visibleRangeNode)
                } else {
                    throw IOException(ActualValueMessage.build("JsonParser: Expected an object when parsing PageProgressionTimelineRangeData. Actual: ", visibleRangeNode))
                }
                
                return PageProgressionTimelineVisibleRangeChanged(visibleRange)
            }
        }
    }
    
    /**
     * The key "pointerEngineEvent" matches the property name, as with MouseEngineEvent.
     */
    public class PointerEngineEvent(val pointerEngineEvent: PointerEngineEventData) : ViewIncomingNotification("IViewPointerEngineEventNotification") 
    {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("pointerEngineEvent")
            generator.writeStartObject()
            this.pointerEngineEvent.serialize(generator)
            generator.writeEndObject()
        }

        companion object {
            @Throws(IOException::class)
            fun parse(rootNode: ObjectNode): PointerEngineEvent {
                val pointerEngineEventNode = rootNode.get("pointerEngineEvent")
                    ?: throw IOException("JsonParser: Property missing when parsing PointerEngineEvent: 'pointerEngineEvent'")
                val pointerEngineEvent = if (pointerEngineEventNode is ObjectNode) {
                    PointerEngineEventData.parse(pointerEngineEventNode)
                } else {
                    throw IOException(ActualValueMessage.build("JsonParser: Expected an object when parsing PointerEngineEventData. Actual: ", pointerEngineEventNode))
                }
                
                return PointerEngineEvent(pointerEngineEvent)
            }
        }
    }
    
    /**
     * Carries a full RendererScrollEngineEventData object under "event", whereas
     * RendererScrollEvent below carries only an event-type value.
     */
    public class RendererScrollEndedEvent(val event: RendererScrollEngineEventData) : ViewIncomingNotification("IViewRendererScrollEndedEventNotification") 
    {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("event")
            generator.writeStartObject()
            this.event.serialize(generator)
            generator.writeEndObject()
        }

        companion object {
            @Throws(IOException::class)
            fun parse(rootNode: ObjectNode): RendererScrollEndedEvent {
                val eventNode = rootNode.get("event")
                    ?: throw IOException("JsonParser: Property missing when parsing RendererScrollEndedEvent: 'event'")
                val event = if (eventNode is ObjectNode) {
                    RendererScrollEngineEventData.parse(eventNode)
                } else {
                    throw IOException(ActualValueMessage.build("JsonParser: Expected an object when parsing RendererScrollEngineEventData. Actual: ", eventNode))
                }
                
                return RendererScrollEndedEvent(event)
            }
        }
    }
    
    /**
     * The payload is a ViewRendererScrollEventNotificationEventType value rather than an object,
     * so in both directions the handling of its JSON shape is left to that type.
     */
    public class RendererScrollEvent(val eventType: ViewRendererScrollEventNotificationEventType) : ViewIncomingNotification("IViewRendererScrollEventNotification") 
    {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("eventType")
            // There is no start or end object around this call, so the event type's serialize must
            // write a complete JSON value by itself right after the field name.
            this.eventType.serialize(generator)
        }

        companion object {
            @Throws(IOException::class)
            fun parse(rootNode: ObjectNode): RendererScrollEvent {
                val eventTypeNode = rootNode.get("eventType")
                    ?: throw IOException("JsonParser: Property missing when parsing RendererScrollEvent: 'eventType'")
                // The node is passed on without an ObjectNode check. Any validation of the value's
                // kind, and any failure for an unrecognised value, happen inside that type's
                // parse, which also receives a JSON null if one is sent.
                val eventType = ViewRendererScrollEventNotificationEventType.parse(eventTypeNode)
                
                return RendererScrollEvent(eventType)
            }
        }
    }
    
    /**
     * Carries SelectionChangedEngineEventData under "selectionChangedEvent", checked and parsed
     * like the other single-object payloads.
     */
    public class SelectionChanged(val selectionChangedEvent: SelectionChangedEngineEventData) : ViewIncomingNotification("IViewSelectionChangedNotification") 
    {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("selectionChangedEvent")
            generator.writeStartObject()
            this.selectionChangedEvent.serialize(generator)
            generator.writeEndObject()
        }

        companion object {
            @Throws(IOException::class)
            fun parse(rootNode: ObjectNode): SelectionChanged {
                val selectionChangedEventNode = rootNode.get("selectionChangedEvent")
                    ?: throw IOException("JsonParser: Property missing when parsing SelectionChanged: 'selectionChangedEvent'")
                val selectionChangedEvent = if (selectionChangedEventNode is ObjectNode) {
                    SelectionChangedEngineEventData.parse(selectionChangedEventNode)
                } else {
                    throw IOException(ActualValueMessage.build("JsonParser: Expected an object when parsing SelectionChangedEngineEventData. Actual: ", selectionChangedEventNode))
                }
                
                return SelectionChanged(selectionChangedEvent)
            }
        }
    }
    
    /**
     * Carries SwipeNavigationGestureProgressEngineEventData under "event". As in every subclass
     * here, parse builds the instance only at the end, so it never returns a partly filled one.
     */
    public class SwipeNavigationGestureProgress(val event: SwipeNavigationGestureProgressEngineEventData) : ViewIncomingNotification("IViewSwipeNavigationGestureProgressNotification") 
    {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("event")
            generator.writeStartObject()
            this.event.serialize(generator)
            generator.writeEndObject()
        }

        companion object {
            @Throws(IOException::class)
            fun parse(rootNode: ObjectNode): SwipeNavigationGestureProgress {
                val eventNode = rootNode.get("event")
                    ?: throw IOException("JsonParser: Property missing when parsing SwipeNavigationGestureProgress: 'event'")
                val event = if (eventNode is ObjectNode) {
                    SwipeNavigationGestureProgressEngineEventData.parse(eventNode)
                } else {
                    throw IOException(ActualValueMessage.build("JsonParser: Expected an object when parsing SwipeNavigationGestureProgressEngineEventData. Actual: ", eventNode))
                }
                
                return SwipeNavigationGestureProgress(event)
            }
        }
    }
}
