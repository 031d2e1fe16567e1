package com.telnetro.readingsystem.base

import com.telnetro.core.io.TelnetroResult
import com.telnetro.core.base.Length
import com.telnetro.readingsystem.exception.TelnetroException
import com.telnetro.readingsystem.listener.OnActiveGestureTypeChangedListener
import com.telnetro.readingsystem.listener.OnActiveRendererChangedListener
import com.telnetro.readingsystem.listener.OnActiveTransformChangedListener
import com.telnetro.readingsystem.listener.OnCanPerformNavigationChangedListener
import com.telnetro.readingsystem.listener.OnClipboardEventListener
import com.telnetro.readingsystem.listener.OnKeyboardEventListener
import com.telnetro.readingsystem.listener.OnMediaElementEventListener
import com.telnetro.readingsystem.listener.OnMouseEventListener
import com.telnetro.readingsystem.listener.OnNavigationIntentEventListener
import com.telnetro.readingsystem.listener.OnNavigationStateChangedListener
import com.telnetro.readingsystem.listener.OnPageProgressionTimelineEventListener
import com.telnetro.readingsystem.listener.OnPointerEventListener
import com.telnetro.readingsystem.listener.OnReadingPositionChangedListener
import com.telnetro.readingsystem.listener.OnRendererScrollEventListener
import com.telnetro.readingsystem.listener.OnRendererScrollHeightChangedEventListener
import com.telnetro.readingsystem.listener.OnRenderingStateChangedListener
import com.telnetro.readingsystem.listener.OnSelectionChangedListener
import com.telnetro.readingsystem.listener.OnSwipeNavigationGestureProgressChangedListener
import com.telnetro.readingsystem.listener.OnVisibleContentChangedListener
import locator.SimpleLocatorData

/**
 * A view for displaying publication content.
 *
 * Use these methods to:
 * - create view-local annotation layers
 * - configure renderers and the active renderer
 * - move between locations and navigation items
 * - inspect current reading state, scroll state, and visible content
 * - subscribe to navigation, rendering, interaction, scroll,
 *   selection, keyboard, clipboard, and media events
 */
interface ReaderView {

    /** Current view-level options. */
    var options: ReaderViewOptions

    /** The annotation layers currently created for this view instance. */
    val annotationLayers: List<ReaderViewAnnotationLayer>

    /** Returns the current reading position represented by a locator. */
    val readingPosition: SimpleLocatorData?

    /** Returns a locator describing the range currently visible in the reader view. */
    val visibleRange: SimpleLocatorData?

    /** Returns the scroll state for the reader view. */
    val scrollState: ReaderViewScrollStateData?

    /** The pages currently visible in the reader view. */
    val visiblePages: List<VisiblePage>

    /** Whether the reader view can currently perform a goTo navigation. */
    val canPerformGoTo: Boolean

    /** Whether the reader view can currently navigate to the previous page. */
    val canPerformPrevious: Boolean

    /** Whether the reader view can currently navigate to the next page. */
    val canPerformNext: Boolean

    /** Whether the reader view is at the start of the content. */
    val atStart: Boolean

    /** Whether the reader view is at the end of the content. */
    val atEnd: Boolean

    /** Whether selection of content is enabled. */
    var contentSelectionEnabled: Boolean

    /** Whether responsive renderer selection is enabled. */
    var responsiveRendererSelectionEnabled: Boolean

    /** Whether the reader view refreshes on resize. */
    var refreshOnResizeEnabled: Boolean

    /** Whether event handlers of scripted content documents are enabled. */
    var scriptedContentDocumentEventHandlersEnabled: Boolean

    /** Gets the renderers added to this reader view. */
    val renderers: List<Renderer>

    /** Retrieves the page progression direction of the current view. */
    val pageProgressionDirection: ReaderViewPageProgressionDirection?

    /** Retrieves the active navigation action. */
    val activeNavigationAction: NavigationAction?

    /** The reader documents of the reader view. */
    var readerDocuments: List<ReaderDocument>

    /** The page progression timeline of the active renderer. */
    val pageProgressionTimeline: PageProgressionTimeline?

    /** A manager object used for reader view transformations. */
    val transformManager: ReaderViewTransformManager

    /** Returns if off-screen content rendering is enabled or not. */
    val offScreenContentRendering: Boolean

    /** Returns if visible content rendering is enabled or not. */
    val visibleContentRendering: Boolean

    /** The sync media player of this view. */
    var syncMediaPlayer: SyncMediaPlayer?

    /** The renderer that currently is active. */
    var activeRenderer: Renderer?

    /** The gesture type that currently is active. */
    val activeGestureType: ReaderViewGestureType?

    /** The gesture types that are allowed in this view. */
    var allowedGestureTypes: List<ReaderViewGestureType>

    /** Adds a renderer to the ReaderView, optionally with a media query rule. */
    fun addRenderer(
        renderer: Renderer,
        name: String?,
    )

    /** Removes a renderer from the ReaderView. */
    fun removeRenderer(
        renderer: Renderer,
    )

    /** Adds a rendering state listener to the current ReaderView. */
    fun addOnRenderingStateChangedListener(
        listener: OnRenderingStateChangedListener,
    )

    /** Removes a rendering state listener from the current ReaderView. */
    fun removeOnRenderingStateChangedListener(
        listener: OnRenderingStateChangedListener,
    )

    /** Adds a gesture type listener to the current ReaderView. */
    fun addOnActiveGestureTypeChangedListener(
        listener: OnActiveGestureTypeChangedListener,
    )

    /** Removes a gesture type listener from the current ReaderView. */
    fun removeOnActiveGestureTypeChangedListener(
        listener: OnActiveGestureTypeChangedListener,
    )

    /** Adds a pointer event listener to the Reader View. */
    fun addOnPointerEventListener(
        listener: OnPointerEventListener,
    )

    /** Removes a pointer event listener from the Reader View. */
    fun removeOnPointerEventListener(
        listener: OnPointerEventListener,
    )

    /** Adds a mouse event listener to the Reader View. */
    fun addOnMouseEventListener(
        listener: OnMouseEventListener,
    )

    /** Removes a mouse event listener from the Reader View. */
    fun removeOnMouseEventListener(
        listener: OnMouseEventListener,
    )

    /** Adds a keyboard event listener to the Reader View. */
    fun addOnKeyboardEventListener(
        listener: OnKeyboardEventListener,
    )

    /** Removes a keyboard event listener from the Reader View. */
    fun removeOnKeyboardEventListener(
        listener: OnKeyboardEventListener,
    )

    /** Adds a navigation state listener to the Reader View. */
    fun addOnNavigationStateChangedListener(
        listener: OnNavigationStateChangedListener,
    )

    /** Removes a navigation state listener from the reader view. */
    fun removeOnNavigationStateChangedListener(
        listener: OnNavigationStateChangedListener,
    )

    /** Adds a navigation intent event listener to the reader view. */
    fun addOnNavigationIntentEventListener(
        listener: OnNavigationIntentEventListener,
    )

    /** Removes a navigation intent event listener from the reader view. */
    fun removeOnNavigationIntentEventListener(
        listener: OnNavigationIntentEventListener,
    )

    /** Adds an active transform change listener to the current reader view. */
    fun addOnActiveTransformChangedListener(
        listener: OnActiveTransformChangedListener,
    )

    /** Removes an active transform change listener from the current reader view. */
    fun removeOnActiveTransformChangedListener(
        listener: OnActiveTransformChangedListener,
    )

    /** Adds an active renderer change listener to the current reader view. */
    fun addOnActiveRendererChangedListener(
        listener: OnActiveRendererChangedListener,
    )

    /** Removes an active renderer change listener. */
    fun removeOnActiveRendererChangedListener(
        listener: OnActiveRendererChangedListener,
    )

    /** Adds an OnReadingPositionChanged handler to the reader view instance. */
    fun addOnReadingPositionChangedListener(
        listener: OnReadingPositionChangedListener,
    )

    /** Removes an OnReadingPositionChanged handler from the reader view instance. */
    fun removeOnReadingPositionChangedListener(
        listener: OnReadingPositionChangedListener,
    )

    /** Adds an OnCanPerformNavigationChanged handler to the reader view instance. */
    fun addOnCanPerformNavigationChangedListener(
        listener: OnCanPerformNavigationChangedListener,
    )

    /** Removes an OnCanPerformNavigationChanged handler from the reader view instance. */
    fun removeOnCanPerformNavigationChangedListener(
        listener: OnCanPerformNavigationChangedListener,
    )

    /** Adds an OnClipboardEvent handler to the reader view instance. */
    fun addOnClipboardEventListener(
        listener: OnClipboardEventListener,
    )

    /** Removes an OnClipboardEvent handler from the reader view instance. */
    fun removeOnClipboardEventListener(
        listener: OnClipboardEventListener,
    )

    /** Adds an OnSelectionChanged handler to the reader view instance. */
    fun addOnSelectionChangedListener(
        listener: OnSelectionChangedListener,
    )

    /** Removes an OnSelectionChanged handler from the reader view instance. */
    fun removeOnSelectionChangedListener(
        listener: OnSelectionChangedListener,
    )

    /** Adds a visible content change listener to the reader view instance. */
    fun addOnVisibleContentChangedListener(
        listener: OnVisibleContentChangedListener,
    )

    /** Removes a visible content change listener from the reader view instance. */
    fun removeOnVisibleContentChangedListener(
        listener: OnVisibleContentChangedListener,
    )

    /** Adds an OnSwipeNavigationGestureProgressChanged listener to the reader view instance. */
    fun addOnSwipeNavigationGestureProgressChangedListener(
        listener: OnSwipeNavigationGestureProgressChangedListener,
    )

    /** Removes an OnSwipeNavigationGestureProgressChanged listener from the reader view instance. */
    fun removeOnSwipeNavigationGestureProgressChangedListener(
        listener: OnSwipeNavigationGestureProgressChangedListener,
    )

    /** Adds an OnMediaElementEventListener to the reader view instance. */
    fun addOnMediaElementEventListener(
        listener: OnMediaElementEventListener,
    )

    /** Removes an OnMediaElementEventListener from the reader view instance. */
    fun removeOnMediaElementEventListener(
        listener: OnMediaElementEventListener,
    )

    /** Adds an OnPageProgressionTimelineEvent listener to the reader view instance. */
    fun addOnPageProgressionTimelineEventListener(
        listener: OnPageProgressionTimelineEventListener,
    )

    /** Removes an OnPageProgressionTimelineEvent listener from the reader view instance. */
    fun removeOnPageProgressionTimelineEventListener(
        listener: OnPageProgressionTimelineEventListener,
    )

    /** Adds an OnRendererScrollEvent listener to the reader view instance. */
    fun addOnRendererScrollEventListener(
        listener: OnRendererScrollEventListener,
    )

    /** Removes an OnRendererScrollEvent listener from the reader view instance. */
    fun removeOnRendererScrollEventListener(
        listener: OnRendererScrollEventListener,
    )

    /** Adds an OnRendererScrollHeightChanged listener to the reader view instance. */
    fun addOnRendererScrollHeightChangedEventListener(
        listener: OnRendererScrollHeightChangedEventListener,
    )

    /** Removes an OnRendererScrollHeightChanged listener from the reader view instance. */
    fun removeOnRendererScrollHeightChangedEventListener(
        listener: OnRendererScrollHeightChangedEventListener,
    )

    /** Sets the margins in the current reading view. */
    fun setMargins(
        top: Int = 0,
        right: Int = 0,
        bottom: Int = 0,
        left: Int = 0,
    )

    /** Adds a layer of custom css to the reader view. */
    fun addCustomCss(
        css: String,
    )

    /** Set the sync media player for this view with an initial synchronization method. */
    fun setSyncMediaPlayer(
        player: SyncMediaPlayer?,
        initialSyncMethod: SyncMediaReaderViewSynchronizationMethod = SyncMediaReaderViewSynchronizationMethod.SYNC_MEDIA_SEEK,
    )

    /** Sets the HTML to render on an empty page. */
    fun setContentOnEmptyPage(
        message: String?,
    )

    /** Sets the HTML to render when the active renderer is missing. */
    fun setContentOnActiveRendererMissing(
        message: String?,
    )

    /** Sets the HTML and the retry button text to render when loading fails. */
    fun setContentOnLoadError(
        errorType: String?,
        errorMessage: String?,
    )

    /** Sets the HTML to display when the ReaderView content is loading. */
    fun setContentOnLoading(
        message: String?,
    )

    /** Sets the HTML to display when the license grace period has expired. */
    fun setContentOnLicenseGracePeriodExpired(
        message: String?,
    )

    /** Navigate to a location described by the provided `locator`. */
    suspend fun goTo(
        locator: SimpleLocatorData,
    ): TelnetroResult<Unit>

    /** Navigate to a location described by the provided `locator` using the given `options`. */
    suspend fun goTo(
        locator: SimpleLocatorData,
        options: ReaderViewGotoOptions,
    ): TelnetroResult<Unit>

    /**
     * Navigate to a location described by a `SimpleLocatorData` using callbacks.
     *
     * @param onSuccess a lambda containing the block to run on success (may be omitted).
     * @param onError a lambda containing the block to run on error (may be omitted).
     */
    fun goTo(
        locator: SimpleLocatorData,
        onSuccess: () -> Unit = {},
        onError: (TelnetroException) -> Unit = {},
    )

    /**
     * Navigate to a location described by a `SimpleLocatorData` and `ReaderViewGotoOptions` using callbacks.
     *
     * @param options     a ReaderViewGotoOptions object.
     * @param onSuccess   a lambda containing the block to run on success (may be omitted).
     * @param onError     a lambda containing the block to run on error (may be omitted).
     */
    fun goTo(
        locator: SimpleLocatorData,
        options: ReaderViewGotoOptions,
        onSuccess: () -> Unit = {},
        onError: (TelnetroException) -> Unit = {},
    )

    /** Navigate to a location described by the provided `navigationItem`. */
    suspend fun goTo(
        navigationItem: ReaderPublicationNavigationItem,
    ): TelnetroResult<Unit>

    /** Navigate to a location described by the provided `navigationItem` using the given `options`. */
    suspend fun goTo(
        navigationItem: ReaderPublicationNavigationItem,
        options: ReaderViewGotoOptions,
    ): TelnetroResult<Unit>

    /**
     * Navigate using a navigationItem using callbacks.
     *
     * @param navigationItem a ReaderPublicationNavigationItem.
     * @param onSuccess      a lambda containing the block to run on success (may be omitted).
     * @param onError        a lambda containing the block to run on error (may be omitted).
     */
    fun goTo(
        navigationItem: ReaderPublicationNavigationItem,
        onSuccess: () -> Unit = {},
        onError: (TelnetroException) -> Unit = {},
    )

    /**
     * Navigate using a navigationItem using callbacks and ReaderViewGotoOptions.
     *
     * @param navigationItem a ReaderPublicationNavigationItem.
     * @param options        a ReaderViewGotoOptions object.
     * @param onSuccess      a lambda containing the block to run on success (may be omitted).
     * @param onError        a lambda containing the block to run on error (may be omitted).
     */
    fun goTo(
        navigationItem: ReaderPublicationNavigationItem,
        options: ReaderViewGotoOptions,
        onSuccess: () -> Unit = {},
        onError: (TelnetroException) -> Unit = {},
    )

    /** Focuses the reader view on the reading position. */
    suspend fun focusOnReadingPosition(
        options: FocusOnReadingPositionOptions,
    ): TelnetroResult<Unit>

    /**
     * Focus the reader view on the reading position using callbacks.
     *
     * @param options     a FocusOnReadingPositionOptions object.
     * @param onSuccess   a lambda containing the block to run on success (may be omitted).
     * @param onError     a lambda containing the block to run on error (may be omitted).
     */
    fun focusOnReadingPosition(
        options: FocusOnReadingPositionOptions,
        onSuccess: () -> Unit = {},
        onError: (TelnetroException) -> Unit = {},
    )

    /** Navigate to the start in the reader view. */
    suspend fun goToStart(): TelnetroResult<Unit>

    /** Navigate to the start using callbacks. */
    fun goToStart(
        onSuccess: () -> Unit = {},
        onError: (TelnetroException) -> Unit = {},
    )

    /** Navigate using a next() operation. */
    suspend fun next(): TelnetroResult<Unit>

    /** Navigate using a next() operation using callbacks. */
    fun next(
        onSuccess: () -> Unit = {},
        onError: (TelnetroException) -> Unit = {},
    )

    /** Navigate using a previous() operation. */
    suspend fun previous(): TelnetroResult<Unit>

    /** Navigate using a previous() operation using callbacks. */
    fun previous(
        onSuccess: () -> Unit = {},
        onError: (TelnetroException) -> Unit = {},
    )

    /** Scroll by a specified length. */
    suspend fun scrollBy(
        length: Length,
    ): TelnetroResult<Boolean>

    /** Scroll by a specified length. */
    fun scrollBy(
        length: Length,
        onSuccess: (Boolean) -> Unit = {},
        onError: (TelnetroException) -> Unit = {},
    )

    /** Fetches the rects of the visible content of a visible page. */
    suspend fun fetchRectsForVisibleContent(
        page: VisiblePage,
        locator: SimpleLocatorData? = null,
        options: VisibleContentRectsOptions = VisibleContentRectsOptions(),
    ): TelnetroResult<VisibleContentRectsResultData>

    /**
     * Fetches the rects of the visible content of a visible page.
     *
     * @param visiblePage the visible page for which the rects are needed.
     * @param locator     an optional locator.
     * @param options     a VisibleContentRectsOptions object.
     * @param onSuccess   called with the result on success.
     * @param onError     called with the TelnetroException on error (may be omitted).
     */
    fun fetchRectsForVisibleContent(
        visiblePage: VisiblePage,
        locator: SimpleLocatorData? = null,
        options: VisibleContentRectsOptions = VisibleContentRectsOptions(),
        onSuccess: (VisibleContentRectsResultData) -> Unit,
        onError: (TelnetroException) -> Unit = {},
    )

    /** Clears the current content selection. */
    fun clearContentSelection()

    /** Create a new annotation layer for this view. */
    fun createAnnotationLayer(): ReaderViewAnnotationLayer

    /** Destroys an already created annotation layer. */
    fun destroyAnnotationLayer(
        readerViewAnnotationLayer: ReaderViewAnnotationLayer,
    )

    /** Refreshes the reader view. */
    fun refresh(
        refreshOnResize: Boolean,
    )
}
