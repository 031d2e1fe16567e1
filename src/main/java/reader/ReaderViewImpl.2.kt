/*
 * Connects a reader view API to a message channel. Public calls become outgoing notifications or
 * awaited requests on viewChannel. Incoming view events arrive through the on*, dispatch* and
 * update* overrides, which update local state and then pass the event to the listener list for
 * that kind of event. Local copies live in viewState, renderersById, annotationLayersById,
 * visiblePages and the current page progression timeline, and most getters read these copies
 * instead of asking the channel. The suspend navigation and scroll calls turn any thrown error
 * into TelnetroResult.Error. Their callback overloads hand the suspend twin to CoroutineBridge
 * with this view as the scope, which runs on the main dispatcher.
 */
package reader

import bridge.NativeChannel
import bridge.ViewInteractor
import coroutine.CoroutineBridge
import app.bridge.channel.ViewChannel
import license.LicenseManager
import locator.SimpleLocatorData
import app.reader.bridge.ManagedSyncMediaPlayer
import app.navigation.NavigationItem
import state.createInitialViewState
import com.telnetro.core.base.Length
import com.telnetro.core.io.TelnetroResult
import com.telnetro.nativebridge.message.common.WebClientLocation
import com.telnetro.nativebridge.message.view.IdentifiableVisiblePage
import com.telnetro.nativebridge.message.view.ReaderPublicationDocumentIndexes
import com.telnetro.nativebridge.message.view.ViewIncomingResponse
import com.telnetro.nativebridge.message.view.ViewOutgoingNotification
import com.telnetro.nativebridge.message.view.ViewOutgoingRequest
import com.telnetro.nativebridge.message.view.ViewRendererScrollEventNotificationEventType
import com.telnetro.readingsystem.base.ActiveGestureTypeChangedEngineEventData
import com.telnetro.readingsystem.base.EngineEventDataType
import com.telnetro.readingsystem.base.FocusOnReadingPositionOptions
import com.telnetro.readingsystem.base.KeyboardEngineEventData
import com.telnetro.readingsystem.base.MouseEngineEventData
import com.telnetro.readingsystem.base.NavigationAction
import com.telnetro.readingsystem.base.NavigationEndedEngineEventData
import com.telnetro.readingsystem.base.NavigationIntentEngineEventData
import com.telnetro.readingsystem.base.NavigationStartedEngineEventData
import com.telnetro.readingsystem.base.PageProgressionTimeline
import com.telnetro.readingsystem.base.PageProgressionTimelineData
import com.telnetro.readingsystem.base.PageProgressionTimelineRangeData
import com.telnetro.readingsystem.base.PointerEngineEventData
import com.telnetro.readingsystem.base.PublicationMediaElementEngineEventData
import com.telnetro.readingsystem.base.ReaderDocument
import com.telnetro.readingsystem.base.ReaderPublicationNavigationItem
import com.telnetro.readingsystem.base.ReaderView
import com.telnetro.readingsystem.base.ReaderViewAnnotationLayer
import com.telnetro.readingsystem.base.ReaderViewEngineEventData
import com.telnetro.readingsystem.base.ReaderViewGestureType
import com.telnetro.readingsystem.base.ReaderViewGotoOptions
import com.telnetro.readingsystem.base.ReaderViewOptions
import com.telnetro.readingsystem.base.ReaderViewPageProgressionDirection
import com.telnetro.readingsystem.base.ReaderViewScrollStateData
import com.telnetro.readingsystem.base.ReaderViewStateData
import com.telnetro.readingsystem.base.ReadingSystemEngine
import com.telnetro.readingsystem.base.Renderer
import com.telnetro.readingsystem.base.RendererScrollEngineEventData
import com.telnetro.readingsystem.base.SelectionChangedEngineEventData
import com.telnetro.readingsystem.base.SwipeNavigationGestureProgressEngineEventData
import com.telnetro.readingsystem.base.SyncMediaPlayer
import com.telnetro.readingsystem.base.SyncMediaReaderViewSynchronizationMethod
import com.telnetro.readingsystem.base.TransformData
import com.telnetro.readingsystem.base.VisibleContentRectsOptions
import com.telnetro.readingsystem.base.VisibleContentRectsResultData
import com.telnetro.readingsystem.base.VisiblePage
import com.telnetro.readingsystem.exception.TelnetroException
import com.telnetro.readingsystem.exception.InvalidReaderPublicationNavigationItem
import com.telnetro.readingsystem.exception.toTelnetroException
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
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

/**
 * Implementation of the ReaderView and ViewInteractor interfaces.
 */
class ReaderViewImpl(
    private val viewChannel: ViewChannel,
    private val annotationLayerChannel: NativeChannel,
    private val ownerReadingSystemEngine: ReadingSystemEngine,
    private val licenseManager: LicenseManager,
) : ReaderView, ViewInteractor, CoroutineScope {

    /**
     * Kotlin runs init blocks and property initialisers in declaration order, so this hands the
     * instance to the channel as its interactor before any of the fields declared below are
     * initialised.
     */
    init {
        viewChannel.interactor = this
    }

    /**
     * Every assignment sends the whole new options object to the view through ViewOptionsObserver,
     * even when it equals the old one. The default ReaderViewOptions() is never sent on its own.
     */
    override var options: ReaderViewOptions by ViewOptionsObserver(
        options = ReaderViewOptions(),
        readerViewImpl = this,
    )

    /**
     * Starts as true, and that initial value is not sent. Assigning the value it already holds is
     * vetoed by the observer, so nothing is sent.
     */
    override var refreshOnResizeEnabled: Boolean by RefreshOnResizeObserver(readerViewImpl = this)

    /**
     * Starts as true without telling the view. Only an assignment that changes the value sends
     * SetContentSelectionEnabled.
     */
    override var contentSelectionEnabled: Boolean by ContentSelectionObserver(readerViewImpl = this)

    /**
     * Same pattern as contentSelectionEnabled: the initial true is never sent, and only a real
     * change sends SetContentDocumentEventHandlersEnabled.
     */
    override var scriptedContentDocumentEventHandlersEnabled: Boolean by ScriptedEventHandlersObserver(
        readerViewImpl = this,
    )

    /**
     * Set from onNavigationStarted and cleared by onNavigationEnded, so it is non-null only
     * between those two events.
     */
    override var activeNavigationAction: NavigationAction? = null
        private set
    /**
     * The default allows every gesture type, but that default is never sent. The view only hears
     * of the list once someone assigns it.
     */
    override var allowedGestureTypes: List<ReaderViewGestureType> = ReaderViewGestureType.values().toList()
        set(value) {
            // The notification goes out before the field is stored, and it is sent on every
            // assignment, even when the list is unchanged.
            viewChannel.sendNotification(ViewOutgoingNotification.SetAllowedGestureTypes(value))
            field = value
        }
    /**
     * Updated only by onActiveGestureTypeChangedEvent, before its listeners run, so they can read
     * the new value here.
     */
    override var activeGestureType: ReaderViewGestureType? = null
        private set
    /**
     * Public and writable. Writing it directly skips the type check and the SetSyncMediaPlayer
     * notification that setSyncMediaPlayer performs.
     */
    var syncMediaPlayerInstance: SyncMediaPlayer? = null
    /**
     * Becomes null while the view recalculates the timeline and is replaced once it is
     * recalculated. While it is null, visible range updates are dropped.
     */
    private var currentPageProgressionTimeline: PageProgressionTimelineImpl? = null
    /**
     * The last renderer reported or chosen as active. It is changed only by
     * onActiveRendererIdChanged, by the activeRenderer setter and by removeRenderer.
     */
    private var currentActiveRenderer: Renderer? = null

    /**
     * Keyed by renderer.id. Membership in this map is how addRenderer, removeRenderer and the
     * activeRenderer setter decide whether a renderer belongs to this view.
     */
    private val renderersById: MutableMap<Int, Renderer> = mutableMapOf()
    /**
     * True means the view picks the active renderer itself and reports it through
     * onActiveRendererIdChanged. False means the app has pinned one.
     */
    private var responsiveRendererSelection = true
    /**
     * Only ever assigned lists of VisiblePageImpl (or the initial empty list).
     * updateVisiblePageRects relies on this when it casts the elements.
     */
    override var visiblePages: List<VisiblePage> = emptyList()
        private set

    /**
     * Layers created by this view, keyed by layerId. The same layers are also registered in
     * annotationLayerChannel.annotationLayers.
     */
    private val annotationLayersById = HashMap<Int, ReaderViewAnnotationLayer>()

    /**
     * Most add methods append without checking for duplicates, so a listener added twice is called
     * twice. Each remove call takes out only the first occurrence.
     */
    private val activeRendererListeners = mutableListOf<OnActiveRendererChangedListener>()
    private val activeGestureTypeListeners = mutableListOf<OnActiveGestureTypeChangedListener>()
    private val readingPositionListeners = mutableListOf<OnReadingPositionChangedListener>()
    private val mouseEventListeners = mutableListOf<OnMouseEventListener>()
    private val pointerEventListeners = mutableListOf<OnPointerEventListener>()
    private val pageProgressionTimelineListeners = mutableListOf<OnPageProgressionTimelineEventListener>()
    private val selectionChangedListeners = mutableListOf<OnSelectionChangedListener>()
    private val navigationIntentListeners = mutableListOf<OnNavigationIntentEventListener>()
    private val canPerformNavigationListeners = mutableListOf<OnCanPerformNavigationChangedListener>()
    private val navigationStateListeners = mutableListOf<OnNavigationStateChangedListener>()
    private val activeTransformListeners = mutableListOf<OnActiveTransformChangedListener>()
    private val renderingStateListeners = mutableListOf<OnRenderingStateChangedListener>()
    private val visibleContentListeners = mutableListOf<OnVisibleContentChangedListener>()
    private val mediaElementListeners = mutableListOf<OnMediaElementEventListener>()
    private val swipeGestureProgressListeners = mutableListOf<OnSwipeNavigationGestureProgressChangedListener>()
    private val keyboardEventListeners = mutableListOf<OnKeyboardEventListener>()
    private val rendererScrollListeners = mutableListOf<OnRendererScrollEventListener>()
    private val rendererScrollHeightListeners = mutableListOf<OnRendererScrollHeightChangedEventListener>()
    private val clipboardEventListeners = mutableListOf<OnClipboardEventListener>()

    /**
     * Must stay declared before transformManager, because that initialiser reads canTransform and
     * activeTransform from this initial state.
     */
    private var viewState = createInitialViewState()

    /**
     * Starts with the transform values of the initial state. updateViewState overwrites both on
     * every state update.
     */
    override val transformManager = ReaderViewTransformManagerImpl(
        canTransform = viewState.canTransform,
        activeTransform = viewState.activeTransform,
        channel = viewChannel,
    )

    /**
     * A fire-and-forget notification; nothing confirms that the CSS was applied.
     */
    override fun addCustomCss(css: String) {
        viewChannel.sendNotification(ViewOutgoingNotification.AddCustomCss(css))
    }

    override fun addOnActiveGestureTypeChangedListener(listener: OnActiveGestureTypeChangedListener) {
        activeGestureTypeListeners.add(listener)
    }

    override fun addOnActiveRendererChangedListener(listener: OnActiveRendererChangedListener) {
        activeRendererListeners.add(listener)
    }

    override fun addOnActiveTransformChangedListener(listener: OnActiveTransformChangedListener) {
        activeTransformListeners.add(listener)
    }

    override fun addOnCanPerformNavigationChangedListener(listener: OnCanPerformNavigationChangedListener) {
        canPerformNavigationListeners.add(listener)
    }

    override fun addOnClipboardEventListener(listener: OnClipboardEventListener) {
        // Clipboard, keyboard, renderer scroll and renderer scroll height listeners skip
        // duplicates by equality. Unlike the other lists, these call a listener at most once per
        // event.
        if (!clipboardEventListeners.contains(listener)) {
            clipboardEventListeners.add(listener)
        }
    }

    override fun addOnKeyboardEventListener(listener: OnKeyboardEventListener) {
        if (!keyboardEventListeners.contains(listener)) {
            keyboardEventListeners.add(listener)
        }
    }

    override fun addOnMediaElementEventListener(listener: OnMediaElementEventListener) {
        mediaElementListeners.add(listener)
    }

    override fun addOnMouseEventListener(listener: OnMouseEventListener) {
        mouseEventListeners.add(listener)
    }

    override fun addOnNavigationIntentEventListener(listener: OnNavigationIntentEventListener) {
        navigationIntentListeners.add(listener)
    }

    override fun addOnNavigationStateChangedListener(listener: OnNavigationStateChangedListener) {
        navigationStateListeners.add(listener)
    }

    override fun addOnPageProgressionTimelineEventListener(listener: OnPageProgressionTimelineEventListener) {
        pageProgressionTimelineListeners.add(listener)
    }

    override fun addOnPointerEventListener(listener: OnPointerEventListener) {
        pointerEventListeners.add(listener)
    }

    override fun addOnReadingPositionChangedListener(listener: OnReadingPositionChangedListener) {
        readingPositionListeners.add(listener)
    }

    override fun addOnRendererScrollEventListener(listener: OnRendererScrollEventListener) {
        if (!rendererScrollListeners.contains(listener)) {
            rendererScrollListeners.add(listener)
        }
    }

    override fun addOnRendererScrollHeightChangedEventListener(
        listener: OnRendererScrollHeightChangedEventListener,
    ) {
        if (!rendererScrollHeightListeners.contains(listener)) {
            rendererScrollHeightListeners.add(listener)
        }
    }

    override fun addOnRenderingStateChangedListener(listener: OnRenderingStateChangedListener) {
        renderingStateListeners.add(listener)
    }

    override fun addOnSelectionChangedListener(listener: OnSelectionChangedListener) {
        selectionChangedListeners.add(listener)
    }

    override fun addOnSwipeNavigationGestureProgressChangedListener(
        listener: OnSwipeNavigationGestureProgressChangedListener,
    ) {
        swipeGestureProgressListeners.add(listener)
    }

    override fun addOnVisibleContentChangedListener(listener: OnVisibleContentChangedListener) {
        visibleContentListeners.add(listener)
    }

    /**
     * A renderer whose id is already registered is left alone, without an error.
     */
    override fun addRenderer(renderer: Renderer, name: String?) {
        if (!renderersById.containsKey(renderer.id)) {
            // A non-null onOptionsSet marks a renderer as attached to some view, since only
            // addRenderer sets it. Seeing it here, with an id unknown to this view, means another
            // view owns the renderer.
            if (renderer.onOptionsSet != null) {
                throw IllegalArgumentException("Renderer was already added to ReaderView!")
            }

            // The view learns of the renderer before it is recorded locally and before its options
            // hook exists.
            viewChannel.sendNotification(
                ViewOutgoingNotification.AddRenderer(
                    renderer.configuration,
                    name,
                ),
            )

            renderersById[renderer.id] = renderer

            // From now on, each options change on the renderer is forwarded to the view as
            // SetRendererOptions. removeRenderer sets the hook back to null.
            renderer.onOptionsSet = {
                viewChannel.sendNotification(ViewOutgoingNotification.SetRendererOptions(it))
            }
        }
    }

    override fun onPageProgressionTimelineRecalculating(timelineRecalculating: Double) {
        // Clearing the timeline first means a listener reading pageProgressionTimeline during this
        // callback gets null.
        this.currentPageProgressionTimeline = null

        for (listener in pageProgressionTimelineListeners) {
            listener.onPageProgressionTimelineRecalculating(timelineRecalculating)
        }
    }

    override fun onActiveRendererIdChanged(id: Int) {
        // While the app has pinned a renderer, the view's own choice is ignored. An id missing
        // from renderersById, or matching the current renderer, also changes nothing.
        if (responsiveRendererSelection) {
            val newRenderer = renderersById[id]

            if (newRenderer != null && currentActiveRenderer != newRenderer) {
                // Listeners receive the previous renderer and then the new one. The field is
                // updated only after they have all run, so activeRenderer still returns the old
                // value inside the callback.
                for (listener in activeRendererListeners) {
                    listener.onActiveRendererChanged(this.currentActiveRenderer, newRenderer)
                }

                currentActiveRenderer = newRenderer
            }
        }
    }

    override fun clearContentSelection() {
        viewChannel.sendNotification(ViewOutgoingNotification.ClearContentSelection())
    }

    override fun createAnnotationLayer(): ReaderViewAnnotationLayer {
        // The layer gets its id from ViewAnnotationLayer itself. It is announced to the view and
        // registered in both maps under that same id.
        val annotationLayer = ViewAnnotationLayer(channel = annotationLayerChannel)

        val annotationLayerId = annotationLayer.layerId
        viewChannel.sendNotification(ViewOutgoingNotification.CreateAnnotationLayer(annotationLayerId))
        annotationLayersById[annotationLayerId] = annotationLayer
        annotationLayerChannel.annotationLayers[annotationLayerId] = annotationLayer

        return annotationLayer
    }

    override fun destroyAnnotationLayer(readerViewAnnotationLayer: ReaderViewAnnotationLayer) {
        // Destroying a layer a second time is a silent no-op, because the first call sets
        // destroyed.
        if (readerViewAnnotationLayer.destroyed) {
            return
        }

        // Only a ViewAnnotationLayer registered in this view's map gets past here. Any other
        // layer, including one from another view, falls through to the exception.
        if (readerViewAnnotationLayer is ViewAnnotationLayer) {
            val annotationLayerId = readerViewAnnotationLayer.layerId
            if (annotationLayersById.containsKey(annotationLayerId)) {
                annotationLayersById.remove(annotationLayerId)
                viewChannel.sendNotification(ViewOutgoingNotification.DestroyAnnotationLayer(annotationLayerId))

                if (annotationLayerChannel.annotationLayers.containsKey(annotationLayerId)) {
                    annotationLayerChannel.annotationLayers.remove(annotationLayerId)
                }

                // The layer is hidden and emptied only after the view and the channel have dropped
                // it, and it is marked destroyed last.
                readerViewAnnotationLayer.visible = false
                readerViewAnnotationLayer.destroyAllAnnotations()

                readerViewAnnotationLayer.destroyed = true

                return
            }
        }

        throw IllegalArgumentException(
            "This annotation layer was not created using this ReaderView instance!",
        )
    }

    override fun dispatchPointerEvent(pointerEngineEvent: PointerEngineEventData) {
        // Only the four pointer types are forwarded, each to its own listener method. Any other
        // type is dropped.
        when (pointerEngineEvent.type) {
            EngineEventDataType.POINTERDOWN -> {
                for (listener in pointerEventListeners) {
                    listener.onPointerDown(pointerEngineEvent)
                }
            }
            EngineEventDataType.POINTERMOVE -> {
                for (listener in pointerEventListeners) {
                    listener.onPointerMove(pointerEngineEvent)
                }
            }
            EngineEventDataType.POINTERUP -> {
                for (listener in pointerEventListeners) {
                    listener.onPointerUp(pointerEngineEvent)
                }
            }
            EngineEventDataType.POINTERCANCEL -> {
                for (listener in pointerEventListeners) {
                    listener.onPointerCancel(pointerEngineEvent)
                }
            }
            else -> {
                // Ignore
            }
        }
    }

    override fun dispatchPageProgressionVisibleRange(rangeData: PageProgressionTimelineRangeData) {
        // Copied into a local so the null check holds even if the field changes while listeners
        // run.
        val existingPageProgressionTimeline = currentPageProgressionTimeline
        if (existingPageProgressionTimeline != null) {
            // Only visibleTimelineRange is replaced in the copied timeline data. The same timeline
            // object is handed to listeners with its data swapped.
            val timelineData = existingPageProgressionTimeline.timelineData.copy(visibleTimelineRange = rangeData)
            existingPageProgressionTimeline.timelineData = timelineData

            for (listener in pageProgressionTimelineListeners) {
                listener.onPageProgressionTimelineVisibleRangeChanged(existingPageProgressionTimeline)
            }
        }
    }

    /**
     * Delegates straight to the page, so the result and any failure come from the page's own
     * fetch.
     */
    override suspend fun fetchRectsForVisibleContent(
        page: VisiblePage,
        locator: SimpleLocatorData?,
        options: VisibleContentRectsOptions,
    ) = page.fetchRectsForVisibleContent(locator, options)

    /**
     * Errors from the channel are wrapped into TelnetroResult.Error, so this suspend function does
     * not throw for failed requests.
     */
    override suspend fun focusOnReadingPosition(options: FocusOnReadingPositionOptions): TelnetroResult<Unit> {
        // Suspends until the view answers the request. Any Throwable, including a failed await, is
        // converted by toTelnetroException instead of being thrown to the caller.
        return try {
            viewChannel.sendRequest(ViewOutgoingRequest.FocusOnReadingPosition(options)).await()

            TelnetroResult.Success(Unit)
        } catch (e: Throwable) {
            TelnetroResult.Error(e.toTelnetroException())
        }
    }

    override fun onPageProgressionTimelineRecalculated(timelineData: PageProgressionTimelineData) {
        // The new timeline shares viewChannel, so it can send its own requests through the same
        // channel.
        val pageProgressionTimeline = PageProgressionTimelineImpl(
            data = timelineData,
            readerViewChannelInteractor = viewChannel,
        )

        // Listeners receive the new timeline before the field is set. During this callback,
        // pageProgressionTimeline still returns the value left by the earlier recalculating event,
        // which is usually null.
        for (listener in pageProgressionTimelineListeners) {
            listener.onPageProgressionTimelineRecalculated(pageProgressionTimeline)
        }

        // Once this is set, dispatchPageProgressionVisibleRange starts applying visible range
        // updates again.
        this.currentPageProgressionTimeline = pageProgressionTimeline
    }

    override val annotationLayers: List<ReaderViewAnnotationLayer>
        get() = annotationLayersById.values.toList()

    /**
     * The getters that read viewState give whatever the last updateViewState delivered, or the
     * initial state before any update.
     */
    override val atEnd: Boolean
        get() = viewState.atEnd
    override val atStart: Boolean
        get() = viewState.atStart
    override val canPerformGoTo: Boolean
        get() = viewState.canPerformGoTo
    override val canPerformNext: Boolean
        get() = viewState.canPerformNext
    override val canPerformPrevious: Boolean
        get() = viewState.canPerformPrevious
    /**
     * Coroutines launched from the view events, e.g. the license session check, run on the main dispatcher.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main
    override val offScreenContentRendering: Boolean
        get() = viewState.offscreenContentRendering
    override val pageProgressionDirection: ReaderViewPageProgressionDirection?
        get() = viewState.pageProgressionDirection
    override val pageProgressionTimeline: PageProgressionTimeline?
        get() = currentPageProgressionTimeline
    override val readingPosition: SimpleLocatorData?
        get() = viewState.readingPosition
    override var responsiveRendererSelectionEnabled: Boolean
        get() = responsiveRendererSelection
        set(enabled) {
            // No need to do anything if this value don't really change anything.
            if (responsiveRendererSelection == enabled) {
                return
            }

            // Turning responsive selection back on hands the choice to the view. Turning it off
            // pins the currently active renderer, or sends a null id when there is none.
            if (enabled) {
                viewChannel.sendNotification(ViewOutgoingNotification.SetResponsive())
            } else {
                viewChannel.sendNotification(
                    ViewOutgoingNotification.SetActiveRenderer(rendererId = currentActiveRenderer?.id),
                )
            }

            responsiveRendererSelection = enabled
        }
    override val scrollState: ReaderViewScrollStateData?
        get() = viewState.scrollState
    /**
     * Writes go through setSyncMediaPlayer, so the ManagedSyncMediaPlayer check and the
     * notification apply, with the overload's default sync method.
     */
    override var syncMediaPlayer: SyncMediaPlayer?
        get() = syncMediaPlayerInstance
        set(value) {
            setSyncMediaPlayer(value)
        }
    override val visibleContentRendering: Boolean
        get() = viewState.visibleContentRendering
    override val visibleRange: SimpleLocatorData?
        get() = viewState.visibleRange
    override val renderers: List<Renderer>
        get() = renderersById.values.toList()

    override suspend fun goTo(
        locator: SimpleLocatorData,
        options: ReaderViewGotoOptions,
    ): TelnetroResult<Unit> {
        return try {
            // Uses the options the caller gave. The one-argument overload sends a default
            // ReaderViewGotoOptions instead.
            viewChannel.sendRequest(
                ViewOutgoingRequest.GoTo(
                    location = WebClientLocation.Locator(locator = locator),
                    options = options,
                ),
            ).await()

            TelnetroResult.Success(Unit)
        } catch (e: Throwable) {
            TelnetroResult.Error(e.toTelnetroException())
        }
    }

    override suspend fun goToStart(): TelnetroResult<Unit> {
        return try {
            // Same request-and-wrap pattern as next and previous: success is reported only after
            // the view answers.
            viewChannel.sendRequest(ViewOutgoingRequest.GoToStart()).await()
            TelnetroResult.Success(Unit)
        } catch (e: Throwable) {
            TelnetroResult.Error(e.toTelnetroException())
        }
    }

    override fun dispatchKeyboardEvent(event: KeyboardEngineEventData) {
        // The event type is checked inside the loop for each listener. Types other than KEYDOWN
        // and KEYUP reach no one.
        for (listener in keyboardEventListeners) {
            if (event.type == EngineEventDataType.KEYDOWN) {
                listener.onKeyDown(event)
            } else if (event.type == EngineEventDataType.KEYUP) {
                listener.onKeyUp(event)
            }
        }
    }

    override fun dispatchClipboardEvent(event: ReaderViewEngineEventData) {
        for (listener in clipboardEventListeners) {
            // Every clipboard event is reported as a copy; this method passes on no other
            // clipboard action.
            listener.onCopy(event)
        }
    }

    override fun updateViewState(viewData: ReaderViewStateData) {
        // The new state is stored before any listener runs, so getters such as canPerformNext
        // already return new values inside the callbacks.
        val oldState = viewState
        viewState = viewData

        // Notify changes on properties we can perform some action on
        if (oldState.canPerformNext != viewData.canPerformNext) {
            // Each navigation flag fires only when its value flips. For example, canPerformNext
            // going from true to false calls onCanPerformNextChanged(false), and an unchanged flag
            // calls nothing.
            for (listener in canPerformNavigationListeners) {
                listener.onCanPerformNextChanged(viewData.canPerformNext)
            }
        }

        if (oldState.canPerformPrevious != viewData.canPerformPrevious) {
            for (listener in canPerformNavigationListeners) {
                listener.onCanPerformPreviousChanged(viewData.canPerformPrevious)
            }
        }

        if (oldState.canPerformGoTo != viewData.canPerformGoTo) {
            for (listener in canPerformNavigationListeners) {
                listener.onCanPerformGoToChanged(viewData.canPerformGoTo)
            }
        }

        // Rendering flags fire on edges: false to true calls the "Rendering" method, true to false
        // calls the "Rendered" method, and an unchanged flag fires neither.
        if (!oldState.offscreenContentRendering && viewData.offscreenContentRendering) {
            for (listener in renderingStateListeners) {
                listener.onOffscreenContentRendering()
            }
        }

        if (oldState.offscreenContentRendering && !viewData.offscreenContentRendering) {
            for (listener in renderingStateListeners) {
                listener.onOffscreenContentRendered()
            }
        }

        if (!oldState.visibleContentRendering && viewData.visibleContentRendering) {
            for (listener in renderingStateListeners) {
                listener.onVisibleContentRendering()
            }
        }

        if (oldState.visibleContentRendering && !viewData.visibleContentRendering) {
            for (listener in renderingStateListeners) {
                listener.onVisibleContentRendered()
            }
        }

        // Always copy the transform values from the latest view state.
        transformManager.canTransform = viewData.canTransform
        // These writes happen whether or not the values changed. Change notifications for
        // transforms come separately, through onActiveTransformChanged.
        transformManager.activeTransform = viewData.activeTransform

        val oldValue = oldState.scrollState?.scrollHeight
        val newValue = viewData.scrollState?.scrollHeight
        // A missing scroll state counts as a null height, so changes between null and a value also
        // fire. For example, 1200 to 1200 is silent, null to 800 passes 800, and 800 to null
        // passes null.
        if (oldValue != newValue) {
            for (listener in rendererScrollHeightListeners) {
                listener.onRendererScrollHeightChanged(
                    viewData.scrollState?.scrollHeight,
                )
            }
        }
    }

    override fun dispatchRendererScrollEvent(eventType: ViewRendererScrollEventNotificationEventType) {
        // Only the start and cancel events arrive here. The end of a scroll comes with its own
        // data through dispatchRendererScrollEnded.
        when (eventType) {
            ViewRendererScrollEventNotificationEventType.RENDERER_SCROLL_CANCELED -> {
                for (listener in rendererScrollListeners) {
                    listener.onRendererScrollCanceled()
                }
            }
            ViewRendererScrollEventNotificationEventType.RENDERER_SCROLL_STARTED -> {
                for (listener in rendererScrollListeners) {
                    listener.onRendererScrollStarted()
                }
            }
            else -> {
                // Ignore
            }
        }
    }

    override fun dispatchMediaElementEvent(event: PublicationMediaElementEngineEventData) {
        // The event type is matched inside the loop, so each listener gets the one method that
        // fits. Unknown media types reach no one.
        for (listener in mediaElementListeners) {
            when (event.type) {
                EngineEventDataType.MEDIA_ELEMENT_CURRENT_TIME_CHANGED -> {
                    listener.onMediaElementCurrentTimeChanged(event)
                }
                EngineEventDataType.MEDIA_ELEMENT_INSIDE_VISIBLE_PAGES -> {
                    listener.onMediaElementInsideVisiblePages(event)
                }
                EngineEventDataType.MEDIA_ELEMENT_OUTSIDE_VISIBLE_PAGES -> {
                    listener.onMediaElementOutsideVisiblePages(event)
                }
                EngineEventDataType.MEDIA_ELEMENT_PAUSED -> {
                    listener.onMediaElementPaused(event)
                }
                EngineEventDataType.MEDIA_ELEMENT_PLAY -> {
                    listener.onMediaElementPlay(event)
                }
                EngineEventDataType.MEDIA_ELEMENT_READY -> {
                    listener.onMediaElementReady(event)
                }
                EngineEventDataType.MEDIA_ELEMENT_SEEKED -> {
                    listener.onMediaElementSeeked(event)
                }
                EngineEventDataType.MEDIA_ELEMENT_WAITING -> {
                    listener.onMediaElementWaiting(event)
                }
                else -> {
                    // Ignore
                }
            }
        }
    }

    override suspend fun next(): TelnetroResult<Unit> {
        return try {
            // Suspends until the view confirms the step. Any failure comes back as
            // TelnetroResult.Error rather than being thrown.
            viewChannel.sendRequest(ViewOutgoingRequest.Next()).await()
            TelnetroResult.Success(Unit)
        } catch (e: Throwable) {
            TelnetroResult.Error(e.toTelnetroException())
        }
    }

    override fun onActiveGestureTypeChangedEvent(activeGestureEvent: ActiveGestureTypeChangedEngineEventData) {
        // The stored gesture type is updated before the listeners run, so they can read it through
        // activeGestureType.
        activeGestureType = activeGestureEvent.newGestureType

        for (listener in activeGestureTypeListeners) {
            listener.onActiveGestureTypeChanged(activeGestureEvent)
        }
    }

    override fun onActiveTransformChanged(data: TransformData?) {
        // Only forwards the event. transformManager's stored values are refreshed by
        // updateViewState, not here.
        for (listener in activeTransformListeners) {
            listener.onActiveTransformChanged(data)
        }
    }

    override fun onNavigationEnded(navigationEndedEvent: NavigationEndedEngineEventData) {
        // Cleared before the listeners run, so they already see no active navigation.
        activeNavigationAction = null

        for (listener in navigationStateListeners) {
            listener.onNavigationEnded(navigationEndedEvent)
        }
    }

    override fun onNavigationIntent(navigationIntentEvent: NavigationIntentEngineEventData) {
        // Registered listeners take full charge of navigation intents. Only with no listeners does
        // the view follow internal links itself, and external links are then ignored.
        if (navigationIntentListeners.isNotEmpty()) {
            for (listener in navigationIntentListeners) {
                listener.onNavigationIntent(navigationIntentEvent)
            }
        } else if (navigationIntentEvent.internalNavigation) {
            // Default behavior for showing internal navigation links when no
            // navigation listener exist is to use `goTo`.
            launch {
                try {
                    viewChannel.sendRequest(
                        ViewOutgoingRequest.GoTo(
                            location = WebClientLocation.Locator(navigationIntentEvent.locator),
                            options = ReaderViewGotoOptions(), // Stick with default options
                        ),
                    ).await()
                } catch (e: Throwable) {
                    // Failures of the default navigation are not reported to the caller.
                }
            }
        }
    }

    override fun onNavigationStarted(navigationStartedEvent: NavigationStartedEngineEventData) {
        // Stored before the listeners run, so activeNavigationAction already holds the started
        // action inside their callbacks.
        activeNavigationAction = navigationStartedEvent.navigationAction

        for (listener in navigationStateListeners) {
            listener.onNavigationStarted(navigationStartedEvent)
        }
    }

    override fun onReadingPositionChanged(readingPosition: SimpleLocatorData) {
        // The session check runs in a separate coroutine, so listeners are told about the new
        // position without waiting for it. With no documents, or no hash signature on the first
        // one, no check is made.
        launch {
            val hashSignature = readerDocuments.firstOrNull()?.readerPublication?.sourcePublication?.hashSignature
            if (hashSignature != null) {
                licenseManager.checkSession(hashSignature)
            }
        }

        for (listener in readingPositionListeners) {
            listener.onReadingPositionChanged(readingPosition)
        }
    }

    override fun onVisiblePagesChanged(visiblePages: List<IdentifiableVisiblePage>) {
        // Each incoming page becomes a new VisiblePageImpl bound to viewChannel. The incoming id
        // is stored as spineIndex, and the previous list is replaced, not merged.
        this.visiblePages = visiblePages.map {
            VisiblePageImpl(
                boundingClientRect = it.visiblePageData.boundingClientRect,
                pageSpreadSlot = it.visiblePageData.pageSpreadSlot,
                rangeLocator = it.visiblePageData.rangeLocator,
                readerDocumentIndexInSpine = it.visiblePageData.readerDocumentIndexInSpine,
                startLocator = it.visiblePageData.startLocator,
                spineIndex = it.id,
                viewChannel = viewChannel,
            )
        }

        // Listeners get the freshly built list, the same object that visiblePages now returns.
        for (listener in visibleContentListeners) {
            listener.onVisiblePagesChanged(this.visiblePages)
        }
    }

    override fun onVisibleRangeChanged(visibleRange: SimpleLocatorData?) {
        // Listeners take a range; a report of no visible range has nothing to hand them.
        if (visibleRange == null) return
        for (listener in visibleContentListeners) {
            listener.onVisibleRangeChanged(visibleRange)
        }
    }

    override fun dispatchMouseEvent(mouseEngineEvent: MouseEngineEventData) {
        // Only clicks are forwarded; other mouse event types are dropped.
        when (mouseEngineEvent.type) {
            EngineEventDataType.CLICK -> {
                for (listener in mouseEventListeners) {
                    listener.onClick(mouseEngineEvent)
                }
            }
            else -> {
                // Ignore
            }
        }
    }

    override suspend fun previous(): TelnetroResult<Unit> {
        return try {
            // Mirrors next: the awaited request gives Success, and any thrown error becomes Error.
            viewChannel.sendRequest(ViewOutgoingRequest.Previous()).await()

            TelnetroResult.Success(Unit)
        } catch (e: Throwable) {
            TelnetroResult.Error(e.toTelnetroException())
        }
    }

    override fun dispatchSwipeGestureProgress(event: SwipeNavigationGestureProgressEngineEventData) {
        // Every progress event goes to each listener unchanged, with no filtering by type.
        for (listener in swipeGestureProgressListeners) {
            listener.onSwipeNavigationGestureProgressChanged(event)
        }
    }

    override fun updateVisiblePageRects(updatedVisiblePages: List<IdentifiableVisiblePage>) {
        // Make sure the list matches before updating the previously received visibleContent pages.
        if (this.visiblePages.size == updatedVisiblePages.size) {
            // Matching is by position only. For example, two stored pages and two updates copy
            // update 0 into page 0 and update 1 into page 1, while three updates would change
            // nothing at all.
            for ((index, this_visiblePage) in visiblePages.withIndex()) {
                (this_visiblePage as VisiblePageImpl).boundingClientRect = updatedVisiblePages[index].visiblePageData.boundingClientRect
            }
        }
    }

    override fun refresh(refreshOnResize: Boolean) {
        // The flag is passed as given for this one refresh; it does not change
        // refreshOnResizeEnabled.
        viewChannel.sendNotification(ViewOutgoingNotification.Refresh(refreshOnResize = refreshOnResize))
    }

    override fun removeOnActiveGestureTypeChangedListener(listener: OnActiveGestureTypeChangedListener) {
        activeGestureTypeListeners.remove(listener)
    }

    override fun removeOnActiveRendererChangedListener(listener: OnActiveRendererChangedListener) {
        activeRendererListeners.remove(listener)
    }

    override fun removeOnActiveTransformChangedListener(listener: OnActiveTransformChangedListener) {
        activeTransformListeners.remove(listener)
    }

    override fun removeOnCanPerformNavigationChangedListener(listener: OnCanPerformNavigationChangedListener) {
        canPerformNavigationListeners.remove(listener)
    }

    override fun removeOnClipboardEventListener(listener: OnClipboardEventListener) {
        clipboardEventListeners.remove(listener)
    }

    override fun removeOnKeyboardEventListener(listener: OnKeyboardEventListener) {
        keyboardEventListeners.remove(listener)
    }

    override fun removeOnMediaElementEventListener(listener: OnMediaElementEventListener) {
        mediaElementListeners.remove(listener)
    }

    override fun removeOnMouseEventListener(listener: OnMouseEventListener) {
        mouseEventListeners.remove(listener)
    }

    override fun removeOnNavigationIntentEventListener(listener: OnNavigationIntentEventListener) {
        navigationIntentListeners.remove(listener)
    }

    override fun removeOnNavigationStateChangedListener(listener: OnNavigationStateChangedListener) {
        navigationStateListeners.remove(listener)
    }

    override fun removeOnPageProgressionTimelineEventListener(listener: OnPageProgressionTimelineEventListener) {
        pageProgressionTimelineListeners.remove(listener)
    }

    override fun removeOnPointerEventListener(listener: OnPointerEventListener) {
        pointerEventListeners.remove(listener)
    }

    override fun removeOnReadingPositionChangedListener(listener: OnReadingPositionChangedListener) {
        readingPositionListeners.remove(listener)
    }

    override fun removeOnRendererScrollEventListener(listener: OnRendererScrollEventListener) {
        rendererScrollListeners.remove(listener)
    }

    override fun removeOnRendererScrollHeightChangedEventListener(
        listener: OnRendererScrollHeightChangedEventListener,
    ) {
        rendererScrollHeightListeners.remove(listener)
    }

    override fun removeOnRenderingStateChangedListener(listener: OnRenderingStateChangedListener) {
        renderingStateListeners.remove(listener)
    }

    override fun removeOnSelectionChangedListener(listener: OnSelectionChangedListener) {
        selectionChangedListeners.remove(listener)
    }

    override fun removeOnSwipeNavigationGestureProgressChangedListener(
        listener: OnSwipeNavigationGestureProgressChangedListener,
    ) {
        swipeGestureProgressListeners.remove(listener)
    }

    override fun removeOnVisibleContentChangedListener(listener: OnVisibleContentChangedListener) {
        visibleContentListeners.remove(listener)
    }

    override fun removeRenderer(renderer: Renderer) {
        // Removing a registered renderer clears its options hook. This frees it to be added to
        // another view later.
        if (renderersById.containsKey(renderer.id)) {
            renderersById.remove(renderer.id)
            renderer.onOptionsSet = null

            viewChannel.sendNotification(ViewOutgoingNotification.RemoveRenderer(renderer.id))

            // In responsive mode the view chooses again by itself, so currentActiveRenderer is
            // left as it is. Only a pinned renderer being removed clears the field and tells the
            // listeners.
            if (!responsiveRendererSelection) {
                val activeRenderer = currentActiveRenderer
                if (activeRenderer != null && activeRenderer.id == renderer.id) {
                    this.currentActiveRenderer = null

                    for (listener in activeRendererListeners) {
                        listener.onActiveRendererChanged(renderer, null)
                    }
                }
            }
        } else if (renderer.onOptionsSet != null) {
            throw IllegalArgumentException("Renderer was already added to different ReaderView!")
        }
    }

    override fun dispatchSelectionChanged(selectionChangedEvent: SelectionChangedEngineEventData) {
        for (listener in selectionChangedListeners) {
            listener.onSelectionChanged(selectionChangedEvent)
        }
    }

    override suspend fun scrollBy(length: Length): TelnetroResult<Boolean> {
        return try {
            // The channel answer is cast to the ScrollBy response. Any other type throws inside
            // the try and comes back as Error.
            val item = viewChannel.scrollBy(offset = length)
            val response = item as ViewIncomingResponse.ScrollBy
            // The Boolean tells whether the view actually scrolled; false is still a successful
            // call.
            TelnetroResult.Success(response.didScroll)
        } catch (e: Throwable) {
            TelnetroResult.Error(e.toTelnetroException())
        }
    }

    override var activeRenderer: Renderer?
        get() = currentActiveRenderer
        set(renderer) {
            // Null is accepted and clears the active renderer. A non-null renderer must have been
            // added through addRenderer first.
            if (renderer != null && !renderersById.containsKey(renderer.id)) {
                throw IllegalArgumentException("New renderer was not added to the this reader view instance!")
            }

            // Any assignment pins the renderer and turns off responsive selection, even one that
            // changes nothing and sends nothing.
            responsiveRendererSelection = false

            if (currentActiveRenderer?.id != renderer?.id) {
                viewChannel.sendNotification(ViewOutgoingNotification.SetActiveRenderer(renderer?.id))

                // Listeners see the old and new renderer before the field changes, the same order
                // onActiveRendererIdChanged uses.
                for (listener in activeRendererListeners) {
                    listener.onActiveRendererChanged(currentActiveRenderer, renderer)
                }

                currentActiveRenderer = renderer
            }
        }

    /**
     * The setContentOn* methods only pass their messages to the view, where null is sent as null.
     * When each message is shown is up to the view.
     */
    override fun setContentOnActiveRendererMissing(message: String?) {
        viewChannel.sendNotification(ViewOutgoingNotification.SetContentOnActiveRendererMissing(message))
    }

    override fun setContentOnEmptyPage(message: String?) {
        viewChannel.sendNotification(ViewOutgoingNotification.SetContentOnEmptyPage(message))
    }

    override fun setContentOnLicenseGracePeriodExpired(message: String?) {
        viewChannel.sendNotification(ViewOutgoingNotification.SetContentOnLicenseGracePeriodExpired(message))
    }

    override fun setContentOnLoadError(errorType: String?, errorMessage: String?) {
        viewChannel.sendNotification(ViewOutgoingNotification.SetContentOnLoadError(errorType, errorMessage))
    }

    override fun setContentOnLoading(message: String?) {
        viewChannel.sendNotification(ViewOutgoingNotification.SetContentOnLoading(message))
    }

    override fun setMargins(top: Int, right: Int, bottom: Int, left: Int) {
        // Sent in the same top, right, bottom, left order as the parameters.
        viewChannel.sendNotification(ViewOutgoingNotification.SetMargins(top, right, bottom, left))
    }

    override var readerDocuments: List<ReaderDocument> = emptyList()
        set(newReaderDocuments) {
            // All checks run before the field is assigned, so a rejected list leaves the previous
            // documents in place and sends nothing.
            newReaderDocuments.forEach { item ->
                if (!item.renderable) {
                    throw TelnetroException(message = "Cannot load readerDocuments which are not renderable into the ReaderView.")
                }
            }

            // Make sure the reader document is from same engine instance as this
            val associatedReaderPublications = ownerReadingSystemEngine.readerPublications

            // Every document's publication must be one the owning engine lists. Membership is
            // decided by containsAll, which uses equality.
            val allPublicationsMatching = associatedReaderPublications
                .containsAll(newReaderDocuments.map { it.readerPublication })

            if (!allPublicationsMatching) {
                throw TelnetroException("Cannot load readerDocuments from another ReadingSystemEngine instance.")
            }

            // Make sure all readerPublications are from the same source
            if (newReaderDocuments.isNotEmpty()) {
                val firstReaderPublication = newReaderDocuments[0].readerPublication

                // The first document's publication is the reference, and every other document must
                // hold that very same instance (!==), not just an equal one.
                newReaderDocuments.drop(1).forEach { nextItem ->
                    if (nextItem.readerPublication !== firstReaderPublication) {
                        throw TelnetroException("It's currently not possible to load reader documents from multiple publication sources.")
                    }
                }
            }

            // Make sure the readerDocuments are sorted as expected from low to high indexInSpineData
            if (newReaderDocuments.size > 1) {
                // Spine indexes must rise strictly. For example, 1, 4, 7 passes, while 1, 4, 4
                // fails on the last pair and 5, 2 fails at once.
                for (index in 0 until (newReaderDocuments.size-1)) {
                    val this_readerDocument = newReaderDocuments[index]
                    val next_readerDocument = newReaderDocuments[index+1]
                    if (this_readerDocument.indexInSpine >= next_readerDocument.indexInSpine) {
                        throw TelnetroException("Invalid ReaderDocument order. ReaderDocument list must follow the same order as the publication spine.")
                    }
                }
            }

            field = newReaderDocuments
            // Each document is sent to the view as a publicationId plus its indexInSpine from
            // documentData. An empty list passes every check and sends an empty list.
            val identifiableReaderDocuments = newReaderDocuments.map { item ->
                item as ReaderDocumentImpl
                ReaderPublicationDocumentIndexes(
                    publicationId = item.publicationId,
                    readerDocumentIndex = item.documentData.indexInSpine,
                )
            }

            viewChannel.sendNotification(ViewOutgoingNotification.SetReaderDocuments(identifiableReaderDocuments))
        }

    override fun dispatchRendererScrollEnded(event: RendererScrollEngineEventData) {
        // Carries the ending event's data to every registered scroll listener, including those
        // added only for start and cancel.
        for (listener in rendererScrollListeners) {
            listener.onRendererScrollEnded(event)
        }
    }

    override fun fetchRectsForVisibleContent(
        visiblePage: VisiblePage,
        locator: SimpleLocatorData?,
        options: VisibleContentRectsOptions,
        onSuccess: (VisibleContentRectsResultData) -> Unit,
        onError: (TelnetroException) -> Unit,
    ) {
        // The callback form also goes straight to the page; this view does not wrap or track the
        // call.
        visiblePage.fetchRectsForVisibleContent(locator, options, onSuccess, onError)
    }

    override fun setSyncMediaPlayer(
        player: SyncMediaPlayer?,
        initialSyncMethod: SyncMediaReaderViewSynchronizationMethod,
    ) {
        // Only players of type ManagedSyncMediaPlayer have a playerId the view can use. Null is
        // allowed and detaches the player.
        if (player != null && player !is ManagedSyncMediaPlayer) {
            throw IllegalArgumentException("this player instance was not created by Telnetro ReadingSystemEngine")
        }

        syncMediaPlayerInstance = player

        // For a null player, playerId is null, which the notification sends to detach any current
        // player.
        val playerId = (player as? ManagedSyncMediaPlayer)?.playerId
        viewChannel.sendNotification(
            ViewOutgoingNotification.SetSyncMediaPlayer(
                playerId = playerId,
                initialSyncMethod = initialSyncMethod,
            ),
        )
    }

    override fun scrollBy(
        length: Length,
        onSuccess: (Boolean) -> Unit,
        onError: (TelnetroException) -> Unit,
    ) {
        // The Boolean from the suspend scrollBy, meaning whether it scrolled, is passed on to
        // onSuccess. The wrapped error goes to onError.
        CoroutineBridge.launchWithCallbacks(this, { scrollBy(length) }, onSuccess, onError)
    }

    override suspend fun goTo(locator: SimpleLocatorData): TelnetroResult<Unit> {
        return try {
            // Same as the options overload, but with a default ReaderViewGotoOptions().
            viewChannel.sendRequest(
                ViewOutgoingRequest.GoTo(
                    location = WebClientLocation.Locator(locator = locator),
                    options = ReaderViewGotoOptions(),
                ),
            ).await()

            TelnetroResult.Success(Unit)
        } catch (e: Throwable) {
            TelnetroResult.Error(e.toTelnetroException())
        }
    }

    override fun focusOnReadingPosition(
        options: FocusOnReadingPositionOptions,
        onSuccess: () -> Unit,
        onError: (TelnetroException) -> Unit,
    ) {
        // The callback overloads drop the Unit result by wrapping onSuccess in a lambda that takes
        // the result and calls it with no arguments.
        CoroutineBridge.launchWithCallbacks(this, { focusOnReadingPosition(options) }, { onSuccess() }, onError)
    }

    override fun goToStart(onSuccess: () -> Unit, onError: (TelnetroException) -> Unit) {
        CoroutineBridge.launchWithCallbacks(this, { goToStart() }, { onSuccess() }, onError)
    }

    override fun next(onSuccess: () -> Unit, onError: (TelnetroException) -> Unit) {
        CoroutineBridge.launchWithCallbacks(this, { next() }, { onSuccess() }, onError)
    }

    override fun previous(onSuccess: () -> Unit, onError: (TelnetroException) -> Unit) {
        CoroutineBridge.launchWithCallbacks(this, { previous() }, { onSuccess() }, onError)
    }

    override suspend fun goTo(
        navigationItem: ReaderPublicationNavigationItem,
        options: ReaderViewGotoOptions,
    ): TelnetroResult<Unit> {
        return try {
            // A navigation item of any other type throws inside the try, so the caller gets Error
            // and not an exception.
            val item = navigationItem as? NavigationItem ?: throw InvalidReaderPublicationNavigationItem()
            viewChannel.sendRequest(
                ViewOutgoingRequest.GoTo(
                    location = WebClientLocation.NavigationItem(item.spineIndex, item.id),
                    options = options,
                ),
            ).await()

            TelnetroResult.Success(Unit)
        } catch (e: Throwable) {
            TelnetroResult.Error(e.toTelnetroException())
        }
    }

    override suspend fun goTo(navigationItem: ReaderPublicationNavigationItem): TelnetroResult<Unit> {
        return try {
            // Identical to the options overload except for the default options.
            val item = navigationItem as? NavigationItem ?: throw InvalidReaderPublicationNavigationItem()
            viewChannel.sendRequest(
                ViewOutgoingRequest.GoTo(
                    location = WebClientLocation.NavigationItem(item.spineIndex, item.id),
                    options = ReaderViewGotoOptions(),
                ),
            ).await()

            TelnetroResult.Success(Unit)
        } catch (e: Throwable) {
            TelnetroResult.Error(e.toTelnetroException())
        }
    }

    override fun goTo(
        locator: SimpleLocatorData,
        options: ReaderViewGotoOptions,
        onSuccess: () -> Unit,
        onError: (TelnetroException) -> Unit,
    ) {
        // The four goTo callback overloads each pick the suspend goTo with the same arguments and
        // share CoroutineBridge's result handling.
        CoroutineBridge.launchWithCallbacks(this, { goTo(locator, options) }, { onSuccess() }, onError)
    }

    override fun goTo(
        locator: SimpleLocatorData,
        onSuccess: () -> Unit,
        onError: (TelnetroException) -> Unit,
    ) {
        CoroutineBridge.launchWithCallbacks(this, { goTo(locator) }, { onSuccess() }, onError)
    }

    override fun goTo(
        navigationItem: ReaderPublicationNavigationItem,
        options: ReaderViewGotoOptions,
        onSuccess: () -> Unit,
        onError: (TelnetroException) -> Unit,
    ) {
        CoroutineBridge.launchWithCallbacks(this, { goTo(navigationItem, options) }, { onSuccess() }, onError)
    }

    override fun goTo(
        navigationItem: ReaderPublicationNavigationItem,
        onSuccess: () -> Unit,
        onError: (TelnetroException) -> Unit,
    ) {
        CoroutineBridge.launchWithCallbacks(this, { goTo(navigationItem) }, { onSuccess() }, onError)
    }

    private class ViewOptionsObserver(options: ReaderViewOptions, private val readerViewImpl: ReaderViewImpl) :
        ObservableProperty<ReaderViewOptions>(options) {
        /**
         * Runs after each assignment, including one with an equal value, and always sends the full
         * new options.
         */
        override fun afterChange(property: KProperty<*>, oldValue: ReaderViewOptions, newValue: ReaderViewOptions) {
            readerViewImpl.viewChannel.sendNotification(ViewOutgoingNotification.SetViewOptions(newValue))
        }
    }

    private class ContentSelectionObserver(private val readerViewImpl: ReaderViewImpl) : ObservableProperty<Boolean>(initialValue = true) {
        /**
         * afterChange runs after every assignment, so the equality check keeps a repeated value
         * from being sent again.
         */
        override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
            if (oldValue != newValue) {
                readerViewImpl.viewChannel.sendNotification(ViewOutgoingNotification.SetContentSelectionEnabled(newValue))
            }
        }
    }

    private class ScriptedEventHandlersObserver(private val readerViewImpl: ReaderViewImpl) :
        ObservableProperty<Boolean>(initialValue = true) {
        /**
         * Works like ContentSelectionObserver but sends the document event handler setting.
         */
        override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
            if (oldValue != newValue) {
                readerViewImpl.viewChannel.sendNotification(ViewOutgoingNotification.SetContentDocumentEventHandlersEnabled(newValue))
            }
        }
    }

    private class RefreshOnResizeObserver(private val readerViewImpl: ReaderViewImpl) : ObservableProperty<Boolean>(initialValue = true) {
        // Only lets the value change (and notifies the view) when it actually differs
        override fun beforeChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean): Boolean {
            if (oldValue != newValue) {
                // The notification is sent before the new value is stored. Returning false for an
                // equal value leaves the stored value as it was.
                readerViewImpl.viewChannel.sendNotification(ViewOutgoingNotification.SetRefreshOnResizeEnabled(newValue))
                return true
            } else {
                return false
            }
        }
    }
}
