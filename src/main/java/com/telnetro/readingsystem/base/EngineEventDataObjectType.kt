package com.telnetro.readingsystem.base

/** Object type that describes the event data. */
public enum class EngineEventDataObjectType(public val `value`: kotlin.String) {
    /** An event that is dispatched when the active gesture type changes. */
    ACTIVE_GESTURE_TYPE_CHANGED_ENGINE_EVENT("ACTIVE_GESTURE_TYPE_CHANGED_ENGINE_EVENT"),
    /** An event that is dispatched when the create position timeline progress updates. */
    CONTENT_POSITION_TIMELINE_CREATE_PROGRESS_ENGINE_EVENT("CONTENT_POSITION_TIMELINE_CREATE_PROGRESS_ENGINE_EVENT"),
    /** An event dispatched by the Advanced EPUB Engine */
    ENGINE_EVENT("ENGINE_EVENT"),
    /** This is an event that is dispatched when pressing a keyboard key. */
    KEYBOARD_ENGINE_EVENT("KEYBOARD_ENGINE_EVENT"),
    /** An event that is dispatched whenever the license manager changes state or dispatches events. */
    LICENSE_ENGINE_EVENT("LICENSE_ENGINE_EVENT"),
    /** This is an event that is dispatched when the mouse pointer moves or when a mouse button is pressed. */
    MOUSE_ENGINE_EVENT("MOUSE_ENGINE_EVENT"),
    /** An event that is dispatched when the navigation ends. */
    NAVIGATION_ENDED_ENGINE_EVENT("NAVIGATION_ENDED_ENGINE_EVENT"),
    /** An event that is dispatched when the engine is about to navigate. */
    NAVIGATION_INTENT_ENGINE_EVENT("NAVIGATION_INTENT_ENGINE_EVENT"),
    /** An event that is dispatched when the navigation starts. */
    NAVIGATION_STARTED_ENGINE_EVENT("NAVIGATION_STARTED_ENGINE_EVENT"),
    /** An event that is dispatched when the page progression timeline is recalculating. */
    PAGE_PROGRESSION_TIMELINE_RECALCULATING_ENGINE_EVENT("PAGE_PROGRESSION_TIMELINE_RECALCULATING_ENGINE_EVENT"),
    /** This event is dispatched to measure the progression in the current packets that the reader is reading. */
    PAGE_PROGRESSION_TIMELINE_ENGINE_EVENT("PAGE_PROGRESSION_TIMELINE_ENGINE_EVENT"),
    /** This is an event that is dispatched when pressing a pointer (e.g., mouse, finger). */
    POINTER_ENGINE_EVENT("POINTER_ENGINE_EVENT"),
    /** An event that is dispatched for a media element in the publication. */
    PUBLICATION_MEDIA_ELEMENT_ENGINE_EVENT("PUBLICATION_MEDIA_ELEMENT_ENGINE_EVENT"),
    /** This event is dispatched whenever the attached storage has performed an operation to update the underlying storage. */
    PUBLICATION_STORAGE_CHANGED_ENGINE_EVENT("PUBLICATION_STORAGE_CHANGED_ENGINE_EVENT"),
    /** This event is dispatched in the initialization process. It can be used to monitor when the reader view has been created. */
    READER_VIEW_ENGINE_EVENT("READER_VIEW_ENGINE_EVENT"),
    /** This event is dispatched when the fixed layout transforms are initialized. */
    READER_VIEW_TRANSFORM_ENGINE_EVENT("READER_VIEW_TRANSFORM_ENGINE_EVENT"),
    /** This is events related to the renderer scroll behavior. */
    RENDERER_SCROLL_ENGINE_EVENT("RENDERER_SCROLL_ENGINE_EVENT"),
    /** This is an event that is dispatched when the selection changes. */
    SELECTION_CHANGED_ENGINE_EVENT("SELECTION_CHANGED_ENGINE_EVENT"),
    /** An event that is dispatched when the swipe gesture progress updates. */
    SWIPE_NAVIGATION_GESTURE_PROGRESS_ENGINE_EVENT("SWIPE_NAVIGATION_GESTURE_PROGRESS_ENGINE_EVENT"),
    /** An event that is dispatched when an error occurs during playback of a sync media item. */
    SYNC_MEDIA_ERROR_ENGINE_EVENT("SYNC_MEDIA_ERROR_ENGINE_EVENT"),
    /** An event that is dispatched when a sync media item plays, seeks or pauses. */
    SYNC_MEDIA_ENGINE_EVENT("SYNC_MEDIA_ENGINE_EVENT"),
    /** An event that is dispatched when a new sync media range should be played. */
    SYNC_MEDIA_RANGE_ENGINE_EVENT("SYNC_MEDIA_RANGE_ENGINE_EVENT"),
    /** An event that is dispatched when an active segment changes. */
    SYNC_MEDIA_SEGMENT_ACTIVE_ENGINE_EVENT("SYNC_MEDIA_SEGMENT_ACTIVE_ENGINE_EVENT"),
    /** An event that is dispatched when the active segment's playback duration changes. */
    SYNC_MEDIA_SEGMENT_DURATION_CHANGED_EVENT("SYNC_MEDIA_SEGMENT_DURATION_CHANGED_EVENT"),
    /** An event that is dispatched when the sync media timeline create progress updates. */
    SYNC_MEDIA_TIMELINE_CREATE_PROGRESS_ENGINE_EVENT("SYNC_MEDIA_TIMELINE_CREATE_PROGRESS_ENGINE_EVENT"),
    /** A sync media view synchronization changes state. */
    SYNC_MEDIA_VIEW_SYNCHRONIZATION_STATE_CHANGED_ENGINE_EVENT("SYNC_MEDIA_VIEW_SYNCHRONIZATION_STATE_CHANGED_ENGINE_EVENT"),
    /** A sync media item is waiting for network content. */
    SYNC_MEDIA_WAITING_ENGINE_EVENT("SYNC_MEDIA_WAITING_ENGINE_EVENT");

    /** Serialize the enum into the given JsonGenerator. Uses Jackson. */
    @kotlin.Throws(java.io.IOException::class)
    public fun serialize(generator: com.fasterxml.jackson.core.JsonGenerator) {
        // Writes only the bare string, with no field name and no object wrapper. The caller must
        // already have written the field name, or be inside an array.
        generator.writeString(value)
    }

    /**
     * Renaming a constant is harmless, but changing a `value` string changes the wire format that
     * `parse` accepts.
     */
    public companion object {
        /**
         * Built on the first `parse` call and reused after that. Lookup is by the wire string, not
         * by the constant name.
         */
        private val valueMapper: kotlin.collections.Map<kotlin.String,
                com.telnetro.readingsystem.base.EngineEventDataObjectType> by
                lazy {
            // If two constants shared a `value`, `associateBy` would keep only the last one. Every
            // value here is distinct, so each constant can be reached.
            com.telnetro.readingsystem.base.EngineEventDataObjectType.values().toList().associateBy {
                // Matching is exact and case-sensitive. "engine_event" does not resolve to
                // ENGINE_EVENT.
                it.value
            }
        }

        /**
         * Parse an enum instance  from the given JsonNode.
         * Uses Jackson.
         */
        @kotlin.Throws(java.io.IOException::class)
        public fun parse(node: com.fasterxml.jackson.databind.JsonNode):
                com.telnetro.readingsystem.base.EngineEventDataObjectType = valueMapper[node.asText()] ?: throw java.io.IOException("JsonParser: Unexpected enum value for EngineEventDataObjectType: '$node'")
    }
}
