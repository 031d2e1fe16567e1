package com.telnetro.readingsystem.base

/** Type that describes this event. */
public enum class EngineEventDataType(public val `value`: kotlin.String) {
    /** An event that is dispatched when the active gesture type is changed. */
    ACTIVE_GESTURE_TYPE_CHANGED("activeGestureTypeChanged"),
    /** An event that is dispatched by the Advanced EPUB Engine when the active renderer changes. */
    ACTIVE_RENDERER_CHANGED("activeRendererChanged"),
    /** An event that is dispatched by the Advanced EPUB Engine when the active transform changes. */
    ACTIVE_TRANSFORM_CHANGED("activeTransformChanged"),
    /** An event that is dispatched when an annotation is clicked. */
    ANNOTATION_CLICK("annotationClick"),
    /** An event that is dispatched when the context menu for an annotation is requested. */
    ANNOTATION_CONTEXT_MENU("annotationContextMenu"),
    /** An event that is dispatched when an annotation enters the visible range after the annotation has been loaded and attached. */
    ANNOTATION_INTERSECTING_VISIBLE_RANGE("annotationIntersectingVisibleRange"),
    /** An event that is dispatched when an annotation leaves the visible range. */
    ANNOTATION_OUTSIDE_VISIBLE_RANGE("annotationOutsideVisibleRange"),
    /** An event that is dispatched when a pointer enters an annotation. */
    ANNOTATION_POINTER_ENTER("annotationPointerEnter"),
    /** An event that is dispatched when a pointer leaves an annotation. */
    ANNOTATION_POINTER_LEAVE("annotationPointerLeave"),
    /** An event that is dispatched by the Advanced EPUB Engine when the can perform go to changes. */
    CAN_PERFORM_GO_TO_CHANGED("canPerformGoToChanged"),
    /** An event that is dispatched by the Advanced EPUB Engine when the can perform next changes. */
    CAN_PERFORM_NEXT_CHANGED("canPerformNextChanged"),
    /** An event that is dispatched by the Advanced EPUB Engine when the can perform previous changes. */
    CAN_PERFORM_PREVIOUS_CHANGED("canPerformPreviousChanged"),
    /** An event dispatched by the Advanced EPUB Engine when clicking the mouse. */
    CLICK("click"),
    /** An event that is dispatched when the create position timeline progress updates. */
    CONTENT_POSITION_TIMELINE_CREATE_PROGRESS("contentPositionTimelineCreateProgress"),
    /** This is an event that is triggered by the user pressing ctrl/cmd-C. */
    COPY("copy"),
    /** An event dispatched by the Advanced EPUB Engine when double clicking the mouse. */
    DBLCLICK("dblclick"),
    /** An event that is dispatched by the Advanced EPUB Engine when a key is pressed down. */
    KEYDOWN("keydown"),
    /** An event that is dispatched by the Advanced EPUB Engine when a key is released. */
    KEYUP("keyup"),
    /** An event dispatched when the reader attempts to start a reading session, but is blocked by an external system. */
    LICENSE_READING_SESSION_BLOCKED("licenseReadingSessionBlocked"),
    /** An event dispatched when a reading session is ongoing. */
    LICENSE_READING_SESSION_CONTINUED("licenseReadingSessionContinued"),
    /** An event dispatched when the reader fails to go online to assess whether there's a reading session available. */
    LICENSE_READING_SESSION_OFFLINE("licenseReadingSessionOffline"),
    /** An event dispatched when the reader is fetching reading session validation and will try to go online within a set totalTimeout. */
    LICENSE_READING_SESSION_PENDING("licenseReadingSessionPending"),
    /** An event dispatched when a reading session has been started. */
    LICENSE_READING_SESSION_STARTED("licenseReadingSessionStarted"),
    /** An event that is dispatched when the current time changes for a media element. */
    MEDIA_ELEMENT_CURRENT_TIME_CHANGED("mediaElementCurrentTimeChanged"),
    /** An event that is dispatched when the media element enters the visible pages. */
    MEDIA_ELEMENT_INSIDE_VISIBLE_PAGES("mediaElementInsideVisiblePages"),
    /** An event that is dispatched when the media element enters the outside pages (i.e. not visible). */
    MEDIA_ELEMENT_OUTSIDE_VISIBLE_PAGES("mediaElementOutsideVisiblePages"),
    /** An event that is dispatched when a media element pauses playback. */
    MEDIA_ELEMENT_PAUSED("mediaElementPaused"),
    /** An event that is dispatched when a media element starts playback. */
    MEDIA_ELEMENT_PLAY("mediaElementPlay"),
    /** An event that is dispatched when an attached media element is ready to be loaded. */
    MEDIA_ELEMENT_READY("mediaElementReady"),
    /** An event that is dispatched when a media element seek is completed. */
    MEDIA_ELEMENT_SEEKED("mediaElementSeeked"),
    /** An event that is dispatched when a media element starts waiting to be able to play. */
    MEDIA_ELEMENT_WAITING("mediaElementWaiting"),
    /** An event dispatched when the go to is completed. */
    NAVIGATION_ENDED("navigationEnded"),
    /** An event dispatched when the go to is triggered. This event can be used to set the view states. */
    NAVIGATION_INTENT("navigationIntent"),
    /** An event dispatched when the go to started. */
    NAVIGATION_STARTED("navigationStarted"),
    /** An event dispatched when all offscreen content has been rendered. */
    OFFSCREEN_CONTENT_RENDERED("offscreenContentRendered"),
    /** An event dispatched when offscreen content is being rendered. */
    OFFSCREEN_CONTENT_RENDERING("offscreenContentRendering"),
    /** An event dispatched when the page progression timeline has recalculated its total size. */
    PAGE_PROGRESSION_TIMELINE_RECALCULATED("pageProgressionTimelineRecalculated"),
    /** An event dispatched when the page progression timeline is recalculating its total size.  */
    PAGE_PROGRESSION_TIMELINE_RECALCULATING("pageProgressionTimelineRecalculating"),
    /** An event dispatched when the current visible range has changed. */
    PAGE_PROGRESSION_TIMELINE_VISIBLE_RANGE_CHANGED("pageProgressionTimelineVisibleRangeChanged"),
    /** An event dispatched by the Advanced EPUB Engine when a pointer interaction is canceled. */
    POINTERCANCEL("pointercancel"),
    /** An event dispatched by the Advanced EPUB Engine when a pointer interaction starts. */
    POINTERDOWN("pointerdown"),
    /** An event dispatched by the Advanced EPUB Engine when a pointer interaction moves. */
    POINTERMOVE("pointermove"),
    /** An event dispatched by the Advanced EPUB Engine when a pointer interaction ends. */
    POINTERUP("pointerup"),
    /** An event that is dispatched whenever the attached storage has performed an operation to update the underlying storage. */
    PUBLICATION_STORAGE_CHANGED("publicationStorageChanged"),
    /** An event dispatched when the reader document inside the reader view has been loaded. */
    READER_DOCUMENT_LOADED("readerDocumentLoaded"),
    /** An event dispatched when the reader document inside the reader view has been unloaded. */
    READER_DOCUMENT_UNLOADED("readerDocumentUnloaded"),
    /** An event dispatched when the reader view state data changes. */
    READER_VIEW_STATE_DATA_CHANGED("readerViewStateDataChanged"),
    /** An event dispatched when the reading position is changed inside the reader view. */
    READING_POSITION_CHANGED("readingPositionChanged"),
    /** An event dispatched when a renderer scroll animation was cancelled. */
    RENDERER_SCROLL_CANCELED("rendererScrollCanceled"),
    /** An event dispatched when a renderer scroll animation ended. */
    RENDERER_SCROLL_ENDED("rendererScrollEnded"),
    /** An event dispatched when the scroll height changes inside a renderer. */
    RENDERER_SCROLL_HEIGHT_CHANGED("rendererScrollHeightChanged"),
    /** An event dispatched when a renderer scroll animation started. */
    RENDERER_SCROLL_STARTED("rendererScrollStarted"),
    /** An event dispatched when the renderer transition ends. */
    RENDERER_TRANSITION_ENDED("rendererTransitionEnded"),
    /** An event dispatched when the renderer transition started. */
    RENDERER_TRANSITION_STARTED("rendererTransitionStarted"),
    /** An event triggered when the selection changes. */
    SELECTION_CHANGED("selectionChanged"),
    /** An event dispatched when the swipe gesture progress updates. */
    SWIPE_NAVIGATION_GESTURE_PROGRESS("swipeNavigationGestureProgress"),
    /** An event that is dispatched when the sync media end has been reached. */
    SYNC_MEDIA_END_REACHED("syncMediaEndReached"),
    /** An event that is dispatched when a playback error occurs. */
    SYNC_MEDIA_ERROR("syncMediaError"),
    /** An event that is dispatched when a sync media item is paused. */
    SYNC_MEDIA_PAUSED("syncMediaPaused"),
    /** An event that is dispatched when sync media starts playback. */
    SYNC_MEDIA_PLAY("syncMediaPlay"),
    /** An event that is dispatched when a sync media item's playback has reached the end of the segment range. */
    SYNC_MEDIA_RANGE_END_REACHED("syncMediaRangeEndReached"),
    /** An event that is dispatched when a sync media range is removed, and will no longer be played back. */
    SYNC_MEDIA_RANGE_REMOVED("syncMediaRangeRemoved"),
    /** A sync media view synchronization changes state. */
    SYNC_MEDIA_READER_VIEW_SYNCHRONIZATION_STATE_CHANGED("syncMediaReaderViewSynchronizationStateChanged"),
    /** An event that is dispatched when the engine marks an attached sync media item as ready to be played back. */
    SYNC_MEDIA_READY("syncMediaReady"),
    /** An event that is dispatched when a sync media seek is completed. */
    SYNC_MEDIA_SEEKED("syncMediaSeeked"),
    /** An event that is dispatched when a sync media seek starts. */
    SYNC_MEDIA_SEEKING("syncMediaSeeking"),
    /** An event that is dispatched when a segment is active. */
    SYNC_MEDIA_SEGMENT_ACTIVE("syncMediaSegmentActive"),
    /** An event that is dispatched when the active segment's duration changes. */
    SYNC_MEDIA_SEGMENT_DURATION_CHANGED("syncMediaSegmentDurationChanged"),
    /** An event that is dispatched when a sync media segment has finished. */
    SYNC_MEDIA_SEGMENT_FINISHED("syncMediaSegmentFinished"),
    /** An event that is dispatched when the sync media timeline create progress updates. */
    SYNC_MEDIA_TIMELINE_CREATE_PROGRESS("syncMediaTimelineCreateProgress"),
    /** An event that is dispatched when the sync media timeline's position changes, e.g. by pausing, seeking, or advancing playback. */
    SYNC_MEDIA_TIMELINE_POSITION_CHANGED("syncMediaTimelinePositionChanged"),
    /** A sync media item is waiting for network content. */
    SYNC_MEDIA_WAITING("syncMediaWaiting"),
    /** An event dispatched when all visible content has been rendered. */
    VISIBLE_CONTENT_RENDERED("visibleContentRendered"),
    /** An event dispatched when visible content is being rendered. */
    VISIBLE_CONTENT_RENDERING("visibleContentRendering"),
    /** An event that is dispatched when pages become visible or cease to be visible. */
    VISIBLE_PAGES_CHANGED("visiblePagesChanged"),
    /** An event dispatched when the visible range changes. */
    VISIBLE_RANGE_CHANGED("visibleRangeChanged");

    /** Serialize the enum into the given JsonGenerator. Uses Jackson. */
    @kotlin.Throws(java.io.IOException::class)
    public fun serialize(generator: com.fasterxml.jackson.core.JsonGenerator) {
        // Writes only the bare string value, such as "dblclick". The surrounding field name or
        // array context is the caller's job.
        generator.writeString(value)
    }

    /**
     * The wire strings are camelCase or lowercase words, unlike the constant names. Parsing and
     * serializing go only through `value`, never through `name`. Renaming a constant is therefore
     * safe, but editing a string breaks compatibility with data already produced.
     */
    public companion object {
        /**
         * The map is created lazily, on the first `parse`, and shared by every later call. Until
         * then, serializing alone never builds it.
         */
        private val valueMapper: kotlin.collections.Map<kotlin.String,
                com.telnetro.readingsystem.base.EngineEventDataType> by
                lazy {
            // `associateBy` keeps the last entry when keys collide. So every `value` must stay
            // unique, or an earlier constant becomes unparseable.
            com.telnetro.readingsystem.base.EngineEventDataType.values().toList().associateBy {
                // The lookup key is the node's `asText()`. A missing or non-textual node yields
                // text that matches no key, so `parse` throws an IOException that quotes the node,
                // rather than returning null.
                it.value
            }
        }

        /**
         * Parse an enum instance  from the given JsonNode.
         * Uses Jackson.
         */
        @kotlin.Throws(java.io.IOException::class)
        public fun parse(node: com.fasterxml.jackson.databind.JsonNode):
                com.telnetro.readingsystem.base.EngineEventDataType = valueMapper[node.asText()] ?: throw java.io.IOException("JsonParser: Unexpected enum value for EngineEventDataType: '$node'")
    }
}
