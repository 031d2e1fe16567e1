/*
 * Hosts the EPUB reading screen: it builds the book view model from the fragment arguments,
 * inflates the reading layout, attaches the reading engine's reader view, a page pager, a seek bar
 * and the control buttons, and then copies view-model LiveData into those views. A dictionary
 * overlay opens a card near a chosen word, and most gestures, scrolls and layout changes close it
 * again through hideDictionaryCard. Pointer events from both the pager and the engine go into
 * lastTouchX, so a leftward drag at the end of the book reports the last page and leads to an exit
 * card. The exit card and the other child cards share view models scoped to this fragment and send
 * their choices back as events. Those events close the book, restart it, or push a new screen onto
 * the back stack that srcClass selects.
 */
package com.quasadex.bookshelf.bookcontents

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.Toast
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatTextView
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalConfiguration
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import app.book2.GridItem
import com.telnetro.core.publication.base.PublicationOrientation
import com.telnetro.readingsystem.base.TelnetroReadingSystemView
import com.telnetro.readingsystem.base.EpubReaderPublication
import com.telnetro.readingsystem.base.MouseEngineEventData
import com.telnetro.readingsystem.base.PointerEngineEventData
import com.telnetro.readingsystem.base.ReaderView
import com.telnetro.readingsystem.base.ReaderViewAnnotation
import com.telnetro.readingsystem.base.ReaderViewAnnotationLayer
import com.telnetro.readingsystem.base.ReaderViewAnnotationLayerOptions
import com.telnetro.readingsystem.base.ReaderViewGestureType
import com.telnetro.readingsystem.base.ReadingSystemEngine
import com.telnetro.readingsystem.base.Renderer
import com.telnetro.readingsystem.base.SelectionChangedEngineEventData
import com.telnetro.readingsystem.base.SwipeNavigationGestureProgressEngineEventData
import com.telnetro.readingsystem.base.SyncMediaPlayer
import com.telnetro.readingsystem.base.TransformData
import com.telnetro.readingsystem.base.VisiblePage
import com.telnetro.readingsystem.listener.OnActiveTransformChangedListener
import com.telnetro.readingsystem.listener.OnAnnotationContextMenuListener
import com.telnetro.readingsystem.listener.OnMouseEventListener
import com.telnetro.readingsystem.listener.OnPointerEventListener
import com.telnetro.readingsystem.listener.OnSelectionChangedListener
import com.telnetro.readingsystem.listener.OnSwipeNavigationGestureProgressChangedListener
import com.telnetro.readingsystem.listener.OnVisibleContentChangedListener
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.badoo.reaktive.disposable.CompositeDisposable
import com.badoo.reaktive.disposable.addTo
import com.badoo.reaktive.observable.subscribe
import com.quasadex.shared.viewmodels.BookExitCardViewModel
import com.quasadex.bookshelf.App
import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.animations.SlideAnimator
import com.quasadex.bookshelf.bookinfo.AllCategoryBooksFragment
import com.quasadex.bookshelf.bookinfo.AssignedBooksFragment
import com.quasadex.bookshelf.bookinfo.BookDetailsFragment
import com.quasadex.bookshelf.bookinfo.FavoritesFragment
import com.quasadex.bookshelf.bookinfo.SearchResultsFragment
import com.quasadex.bookshelf.bookinfo.SeriesDetailsFragment
import com.quasadex.bookshelf.bookinventory.DashboardFragment
import com.quasadex.bookshelf.bookinventory.HomeFragment
import com.quasadex.bookshelf.models.TextSize
import com.quasadex.bookshelf.playback.MediaPlayerController
import com.quasadex.bookshelf.quiz.intro.QuizIntroFragment
import com.quasadex.bookshelf.quiz.summary.QuizSummaryFragment
import com.quasadex.bookshelf.ui.components.dictionary.dictionaryOverlayComponent
import com.quasadex.bookshelf.utils.LoadingOverlay
import com.quasadex.bookshelf.utils.ScreenOrientation
import com.quasadex.bookshelf.views.BookPagesSeekBar
import com.quasadex.bookshelf.views.PageIndicatorTextView
import com.quasadex.shared.models.ReadingMode
import com.quasadex.shared.viewmodels.DictionaryViewModel
import app.book.BookDetailsRequiredParams
import effects.fadeIn
import effects.fadeOut
import kotlinx.coroutines.launch
import locator.SimpleLocatorData
import app.backstack.BackStackFragment
import theme.AppTheme

/**
 * Every lateinit view below is assigned in initialize, which onCreateView calls, so touching one
 * before onCreateView throws UninitializedPropertyAccessException.
 */
class EpubBookContentsFragment : BackStackFragment() {
    /**
     * Created in onCreateView through a ViewModelProvider scoped to this fragment, so the factory
     * only runs when no instance exists yet.
     */
    private lateinit var viewModel: EpubBookContentsViewModel
    private lateinit var readingSystemView: TelnetroReadingSystemView
    /**
     * Taken from the engine of readingSystemView; it receives the spine, the renderer, the sync
     * player and all engine listeners.
     */
    private lateinit var readerView: ReaderView

    /**
     * Its constraints are cloned and rewired by applyPortraitLayout each time the orientation is
     * applied.
     */
    private lateinit var topControlsLayout: ConstraintLayout
    /**
     * Hosts the Compose dictionary overlay; the plain views that follow are shown and hidden
     * directly by showDictionaryTooltip and hideDictionaryUi.
     */
    private lateinit var dictionaryContainerComposeView: ComposeView
    private lateinit var dictionaryContainer: View
    private lateinit var dictionaryTooltip: View
    private lateinit var dictionaryTooltipContent: View
    /**
     * Layout changes to this view re-run showDictionaryTooltip through rectLayoutListener.
     */
    private lateinit var dictionaryRect: View
    private lateinit var dictionaryLoader: View
    private lateinit var dictionaryLookup: View
    /**
     * Made visible only when the word lies in the first half of the container, and hidden again
     * only by hideDictionaryUi.
     */
    private lateinit var dictionaryDummyView: View
    private lateinit var viewPager: ViewPager2
    /**
     * Progress follows the current page index, and its max is the page count minus one.
     */
    private lateinit var seekBar: BookPagesSeekBar

    /**
     * Null means no drag is being tracked; it holds a value only after a primary pointer goes down
     * while the reader is at its end.
     */
    private var lastTouchX: Double? = null // start of a swipe past the last page

    /**
     * Stays null until a publication loads and registerReaderViewListeners creates the layer.
     */
    private var annotationLayer: ReaderViewAnnotationLayer? = null

    private val dictionaryViewModel: DictionaryViewModel by viewModels()

    /**
     * Runs the delayed fade-out of the bookmark label; removeCallbacksAndMessages(null) cancels
     * every pending post on it.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    private lateinit var bookExitCardContainer: ViewGroup

    /**
     * True in portrait layout; it picks the slide directions of the text size overlay in the
     * paused observer.
     */
    private var controlsAtBottom = false
    /**
     * Plays dictionary pronunciation audio and is released in onDestroyView.
     */
    private var mediaPlayer: MediaPlayerController? = null
    private lateinit var book: GridItem
    private var publicationOrientation: PublicationOrientation = PublicationOrientation.PORTRAIT
    /**
     * Class name of the screen that opened the book; closeBook and transactionTo compare it to
     * fixed class names, and a value matching none of them makes both do nothing.
     */
    private var srcClass: String = ""
    /**
     * Holds the exit card redirect subscription so that onDestroyView can dispose of it.
     */
    private val exitCardRedirects = CompositeDisposable()

    /**
     * These accessors expose lateinit state, so calls made before initialize has run throw, and
     * getAnnotationLayer returns null until a publication has loaded.
     */
    fun getBookContentsViewModel(): EpubBookContentsViewModel = viewModel

    fun getReaderView(): ReaderView = readerView

    fun getAnnotationLayer(): ReaderViewAnnotationLayer? = annotationLayer

    fun getBookExitCardContainer(): ViewGroup = bookExitCardContainer

    /**
     * The view model decides whether the back press is consumed; its Boolean result is returned
     * unchanged.
     */
    override fun onBackPressed(): Boolean {
        return viewModel.onBackPressed()
    }

    /**
     * Only closes the dictionary card and clears its search results.
     */
    fun onBackPressedInternal() {
        hideDictionaryCard()
    }

    /**
     * Passes the rect's left and top as the anchor point, with its width and height in pixels.
     */
    fun showWordDefinition(
        word: String, rect: Rect
    ) {
        showContextMenuAt(
            word, rect.left.toFloat(), rect.top.toFloat(), rect.width(), rect.height()
        )
    }

    /**
     * Returns without doing anything when the dictionary is disabled or the trimmed word is empty.
     * It closes any open card first, so the old search results are cleared before the new search
     * starts. The card gets the word as given, and the search gets the trimmed word: for "  cat "
     * the card shows "  cat " while performSearch receives "cat".
     */
    fun showContextMenuAt(
        word: String, xPx: Float, yPx: Float, rectWidthPx: Int, rectHeightPx: Int
    ) {
        if (!viewModel.isDictionaryEnabled()) {
            return
        }
        val safeWord = word.trim()
        if (safeWord.isEmpty()) return
        hideDictionaryCard()

        // The anchor is passed both in pixels and in dp. For example, x of 300 px at density 2.0
        // becomes 150 dp, and the container size lets the card be placed inside its bounds.
        dictionaryViewModel.showCardNearWord(
            word,
            dictionaryContainer.width,
            dictionaryContainer.height,
            xPx,
            yPx,
            pxToDp(xPx),
            pxToDp(yPx),
            rectWidthPx,
            rectHeightPx
        )
        // The answer comes back through the searchResult observer, which loads the data into the
        // card, or through searchFinished, which shows the card's error state.
        viewModel.performSearch(safeWord)
    }

    /**
     * Clears the view model's search first, so showDictionaryTooltip, which needs a current search
     * word, cannot reopen the tooltip while the views are being reset.
     */
    private fun hideDictionaryCard() {
        viewModel.clearSearchResults()
        hideDictionaryUi()
    }

    /**
     * Re-runs showDictionaryTooltip when the word rect moves or changes size. For example, a move
     * from left 10 to left 40 at the same width counts as moved, while a layout pass with the same
     * bounds does nothing.
     */
    private val rectLayoutListener =
        View.OnLayoutChangeListener { _, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            val isMoved = (left != oldLeft || top != oldTop)
            val isResized =
                ((right - left) != (oldRight - oldLeft) || (bottom - top) != (oldBottom - oldTop))
            if (isMoved || isResized) {
                showDictionaryTooltip()
            }
        }

    /**
     * Reacts only to width or height changes of the tooltip itself, so moving it without resizing
     * does not re-run showDictionaryTooltip.
     */
    private val tooltipLayoutListener =
        View.OnLayoutChangeListener { _, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            val isSizeChanged = (right - left != oldRight - oldLeft)
                    || (bottom - top != oldBottom - oldTop)
            if (isSizeChanged) {
                showDictionaryTooltip()
            }
        }

    /**
     * Does nothing when there is no current search word. In the non-landscape case it checks the
     * rect's y against half the container height, and otherwise its x against half the width. For
     * example, with a container height of 1000 and a rect y of 300, the word is in the first half,
     * so the dummy view becomes visible.
     */
    private fun showDictionaryTooltip() {
        if (viewModel.currentSearchWord.isEmpty()) return
        val isPortrait = isTabletOrientation()
        dictionaryRect.let { view ->
            val pollXPosition = view.x
            val pollYPosition = view.y

            val isWordInSecondHalf = if (isPortrait) {
                pollYPosition >= dictionaryContainer.height * 0.5f
            } else {
                pollXPosition >= dictionaryContainer.width * 0.5f
            }

            if (!isWordInSecondHalf) {
                dictionaryDummyView.visibility = View.VISIBLE
            }
        }
        // In the non-landscape case the tooltip fills the height and wraps its width; otherwise it
        // fills the width. The casts require a RelativeLayout parent and a LinearLayout tooltip,
        // or they throw ClassCastException.
        dictionaryTooltip.visibility = View.VISIBLE
        // set size of tooltip
        (dictionaryTooltip.layoutParams as RelativeLayout.LayoutParams).apply {
            if (isPortrait) {
                width = LinearLayout.LayoutParams.WRAP_CONTENT
                height = LinearLayout.LayoutParams.MATCH_PARENT
            } else {
                width = LinearLayout.LayoutParams.MATCH_PARENT
                height = LinearLayout.LayoutParams.WRAP_CONTENT
            }
        }.also { params ->
            dictionaryTooltip.layoutParams = params
        }
        // set orientation of tooltip
        (dictionaryTooltip as LinearLayout).orientation =
            if (isPortrait) LinearLayout.VERTICAL else LinearLayout.HORIZONTAL
        // set size of tooltip content
        dictionaryTooltipContent.visibility = View.VISIBLE
        (dictionaryTooltipContent.layoutParams as LinearLayout.LayoutParams).apply {
            // The content gets a size of 0 along the tooltip's stacking axis and matches the
            // parent across it, so the two axes swap with the orientation.
            if (isPortrait) {
                width = LinearLayout.LayoutParams.MATCH_PARENT
                height = 0
            } else {
                width = 0
                height = LinearLayout.LayoutParams.MATCH_PARENT
            }
        }.also { params ->
            dictionaryTooltipContent.layoutParams = params
        }
    }

    /**
     * Rect and tooltip become INVISIBLE, which keeps them measured and laid out, while the loader,
     * content, lookup and dummy views become GONE and give up their space.
     */
    private fun hideDictionaryUi() {
        dictionaryViewModel.clearSearch()
        dictionaryRect.visibility = View.INVISIBLE
        dictionaryTooltip.visibility = View.INVISIBLE
        dictionaryLoader.visibility = View.GONE
        dictionaryTooltipContent.visibility = View.GONE
        dictionaryLookup.visibility = View.GONE
        dictionaryDummyView.visibility = View.GONE
    }

    private fun isDictionaryVisible(): Boolean {
        // Reads the current overlayVisible flag of the dictionary view model's state, not the
        // visibility of the Android views.
        return dictionaryViewModel.uiState.value.overlayVisible
    }

    /**
     * Returns false only for the four landscape constants; portrait, unspecified and any other
     * value give true, which the tooltip code treats as portrait.
     */
    private fun isTabletOrientation(): Boolean {
        val orientation = ScreenOrientation.getOrientation(requireActivity())
        return when (orientation) {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE,
            ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE,
            ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE,
                -> false

            else -> true
        }
    }

    /**
     * Divides by the display density; 300 px at density 2.0 gives 150 dp.
     */
    fun pxToDp(px: Float): Float {
        val density = resources.displayMetrics.density
        return px / density
    }

    /**
     * The inverse conversion through TypedValue; 24 dp at density 2.0 gives 48 px.
     */
    fun toPx(dp: Double): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), requireContext().resources.displayMetrics
        )
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Re-applies the control layout for the orientation now in force, which also closes the
        // dictionary card.
        applyOrientation(ScreenOrientation.getOrientation(requireActivity()))
    }

    /**
     * The "book" argument is read with the typed getParcelable on API 33 and above and with the
     * deprecated form below that. The !! throws if the argument is missing. "reading-mode" is an
     * ordinal used as an index into ReadingMode.entries, so a value out of range throws. The book
     * id is set as a Crashlytics custom key before the view model is built. The spinner shown here
     * stays up until onStateChanged sees INITIALIZED or ERROR.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        this.book = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requireArguments().getParcelable("book", GridItem::class.java)!!
        } else {
            @Suppress("DEPRECATION") requireArguments().getParcelable<GridItem>("book")!!
        }
        this.srcClass = requireArguments().getString("src-class", "")
        FirebaseCrashlytics.getInstance().setCustomKey(
            "lastOpenedBookId",
            this.book.id
        )
        val factory = EpubBookContentsViewModelFactory(
            requireActivity().application,
            requireArguments().getString("user-id", ""),
            this.book,
            ReadingMode.entries[requireArguments().getInt("reading-mode")],
            requireArguments().getBoolean("resume-automatically")
        )
        this.viewModel =
            ViewModelProvider(this, factory)[EpubBookContentsViewModel::class.java]
        val root = FrameLayout(requireContext())
        root.setBackgroundColor(ContextCompat.getColor(requireContext(), 2131099750))
        this.loadingOverlay.show(LoadingOverlay.Mode.SPINNER)
        this.initialize(inflater, root, this.book)
        return root
    }

    private fun initialize(
        inflater: LayoutInflater,
        root: ViewGroup,
        book: GridItem,
    ) { // Inflate the main layout
        val contentView = inflater.inflate(
            R.layout.fragment_epub_contents, root, false
        ) as ViewGroup
        // Index 0 places the inflated content beneath any other children of root.
        root.addView(contentView, 0)
        this.bookExitCardContainer = contentView.requireViewById(R.id.bookExitCardContainer)
        this.topControlsLayout = contentView.requireViewById(R.id.topControlsLayout)
        this.dictionaryContainerComposeView =
            contentView.requireViewById(R.id.dictionaryContainer)
        // The overlay reads the orientation from LocalConfiguration on every recomposition and
        // collects the dictionary uiState. Its callbacks route audio playback, dismiss, full close
        // and tab selection back to this fragment and the dictionary view model.
        this.dictionaryContainerComposeView.setContent {
            val isLandscape =
                LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
            val uiState by dictionaryViewModel.uiState.collectAsState()
            AppTheme {
                Box(modifier = Modifier.fillMaxSize()) {
                    val isTablet = resources.getBoolean(R.bool.is_tablet)
                    dictionaryOverlayComponent(
                        isLandscape,
                        isTablet,
                        uiState,
                        dictionaryViewModel.panelState,
                        { audioUrl -> playDictionaryAudio(audioUrl) },
                        { dictionaryViewModel.dismissCard() },
                        { hideDictionaryCard() },
                        { id -> dictionaryViewModel.selectTab(id) },
                    )
                }
            }
        }
        this.dictionaryContainer = contentView.requireViewById(R.id.root)
        this.dictionaryTooltip = contentView.requireViewById(R.id.tooltip)
        // Both layout listeners are added once per view creation; their work is guarded by the
        // current search word in showDictionaryTooltip.
        this.dictionaryTooltip.addOnLayoutChangeListener(this.tooltipLayoutListener)
        this.dictionaryRect = contentView.requireViewById(R.id.rect)
        this.dictionaryRect.addOnLayoutChangeListener(this.rectLayoutListener)
        this.dictionaryLoader = contentView.requireViewById(R.id.loader)
        this.dictionaryTooltipContent = contentView.requireViewById(R.id.content)
        this.dictionaryLookup = contentView.requireViewById(R.id.lookup)
        // An empty click listener makes the lookup view clickable, so taps on it are consumed
        // instead of reaching the views beneath.
        this.dictionaryLookup.setOnClickListener { }
        // A position change or the end of playback both clear the dictionary audio-playing flag
        // that playDictionaryAudio sets.
        mediaPlayer = MediaPlayerController(
            requireContext(), object : MediaPlayerController.PlaybackListener {
                override fun onPositionChanged() {
                    dictionaryViewModel.setAudioPlaying(false)
                }

                override fun onEnded() {
                    dictionaryViewModel.setAudioPlaying(false)
                }

            })
        this.dictionaryDummyView = contentView.requireViewById(R.id.dummyview)
        this.readingSystemView = contentView.requireViewById(R.id.reading_system_view)
        val readingSystemEngine: ReadingSystemEngine =
            this.readingSystemView.getReadingSystemEngine()
        this.readerView = readingSystemEngine.readerView
        // Scripted content handlers start out disabled; the dictionaryVisible observer switches
        // them on only while that mode is true.
        this.readerView.addRenderer(Renderer.SinglePageSwipe(), null)
        this.readerView.scriptedContentDocumentEventHandlersEnabled = false
        // Must run before the observers below, since it hands the engine to the view model that
        // feeds them.
        this.viewModel.initialize(readingSystemEngine)
        val readerWrapper = contentView.requireViewById<RelativeLayout>(R.id.reading_system_container)
        // Wrapper clicks and touch-catcher touches both report activity. The touch listener
        // returns false, so the touch still goes on to the views that handle it.
        readerWrapper.setOnClickListener { viewModel.onReaderTouched() }
        val touchCatcher = contentView.requireViewById<TouchCatcher>(R.id.touch_catcher)
        touchCatcher.setOnTouchListener { _, _ ->
            viewModel.onReaderTouched()
            false
        }
        // Controls bar set up
        contentView.requireViewById<ImageView>(R.id.leave_book_button)
            .setOnClickListener { requireActivity().onBackPressed() }
        val playPauseButton = contentView.requireViewById<ImageView>(R.id.play_pause_button)
        playPauseButton.setOnClickListener { viewModel.onPlayPauseClicked() }
        val speedFab = contentView.requireViewById<ImageView>(R.id.speed_fab_button)
        speedFab.setOnClickListener { viewModel.onSpeedClicked() }
        val audioToggleButton = contentView.requireViewById<ImageView>(R.id.narration_toggle_button)
        audioToggleButton.setOnClickListener { viewModel.onFabClicked() }
        // Both this button and the arrow button call onPreviousClicked; the first is only shown by
        // onPublicationLoaded when a scripted document exists.
        val enableTapModeButton = contentView.requireViewById<ImageView>(R.id.previous_button)
        val arrowButton = contentView.requireViewById<ImageView>(R.id.arrow_button)
        val bookmarkLabel = contentView.requireViewById<AppCompatTextView>(R.id.bookmark_label)
        enableTapModeButton.setOnClickListener { viewModel.onPreviousClicked() }
        arrowButton.setOnClickListener { viewModel.onPreviousClicked() }
        val textSizeOverlay = contentView.requireViewById<View>(R.id.text_size_overlay)
        val closeTextSizeButton = contentView.requireViewById<View>(R.id.close_text_size_overlay)
        val textSizeSmall = contentView.requireViewById<ImageView>(R.id.text_size_small)
        val textSizeDes = contentView.requireViewById<AppCompatTextView>(R.id.text_size_des)
        textSizeSmall.setOnClickListener { viewModel.onTextSizeSelected(TextSize.SMALL) }
        val textSizeMid = contentView.requireViewById<ImageView>(R.id.text_size_mid)
        textSizeMid.setOnClickListener { viewModel.onTextSizeSelected(TextSize.NORMAL) }
        val textSizeLarge = contentView.requireViewById<ImageView>(R.id.text_size_large)
        textSizeLarge.setOnClickListener { viewModel.onTextSizeSelected(TextSize.LARGE) }
        val bookmarkHeaderContainer =
            contentView.requireViewById<View>(R.id.bookmark_details_label_container)
        this.seekBar = contentView.requireViewById<BookPagesSeekBar>(R.id.page_seekbar)
        // seekBarListener handles only user drags and delays the page commit.
        this.seekBar.setOnSeekBarChangeListener(this.seekBarListener)
        val bookmarkIndicator =
            contentView.requireViewById<PageIndicatorTextView>(R.id.book_pages_indicator)
        bookmarkIndicator.setOnClickListener { viewModel.onMenuClicked() }
        val pager = contentView.requireViewById<ViewPager2>(R.id.view_pager)
        this.setupViewPager(pager)
        // ViewModel state observers
        viewModel.pageIndex.observe(this.viewLifecycleOwner) { items ->
            if (items != null) {
                (this.viewPager.adapter as EpubPagesAdapter).submitList((0 until items).toList())
            }
        }
        // A non-null publication loads the spine and then attaches the annotation layer and engine
        // listeners.
        viewModel.publication.observe(this.viewLifecycleOwner) { pub ->
            if (pub != null) {
                this.onPublicationLoaded(pub, enableTapModeButton)
                this.registerReaderViewListeners()
            }
        }
        // Attaches whatever player is emitted, including null; the narrationShown observer also
        // sets or clears the same sync player.
        viewModel.player.observe(this.viewLifecycleOwner) { player ->
            this.attachPlayer(player)
        }
        // pageIndex carries the page count here. The first observer submits the list 0 until count
        // to the pager, so a count of 5 gives [0, 1, 2, 3, 4]. This one sets the seek bar max and
        // indicator width and resets the indicator to page 1.
        viewModel.pageIndex.observe(this.viewLifecycleOwner) { count ->
            this.updatePageIndicator(bookmarkIndicator, count)
        }
        viewModel.locator.observe(this.viewLifecycleOwner) { locator ->
            if (locator != null) {
                // Navigation to the locator is suspending, so it runs in the fragment's lifecycle
                // scope.
                this.lifecycleScope.launch { GoToLocatorAction(this@EpubBookContentsFragment, locator)() }
            }
        }
        viewModel.state.observe(this.viewLifecycleOwner) { state ->
            this.onStateChanged(state)
        }
        // Seek bar progress always takes the page index. The pager only moves when its item
        // differs, so no extra scroll events fire. In characters-only mode the pager item comes
        // from getPageNumber. The move is animated only when controlsShown is true, and null
        // counts as false. The indicator is 1-based, so index 4 shows 5.
        viewModel.page.observe(this.viewLifecycleOwner) { page ->
            if (page != null) {
                this.seekBar.progress = page.index
                if (this.viewPager.currentItem != page.index) {
                    if (viewModel.isCharactersOnly()) {
                        this.viewPager.setCurrentItem(
                            viewModel.getPageNumber(page.index),
                            viewModel.controlsShown.value == true
                        )
                    } else {
                        this.viewPager.setCurrentItem(
                            page.index,
                            viewModel.controlsShown.value == true
                        )
                    }
                }
                bookmarkIndicator.setCurrentPage(page.index + 1)
            }
        }
        // Turning narration on attaches the current player value, which may be null, and turning
        // it off detaches the player.
        viewModel.narrationShown.observe(this.viewLifecycleOwner) { enabled ->
            if (enabled) {
                this.readerView.setSyncMediaPlayer(viewModel.player.value)
            } else {
                this.readerView.setSyncMediaPlayer(null)
            }
        }
        // Every icon LiveData here must carry a ThemedDrawableSpec, or the cast throws
        // ClassCastException.
        viewModel.playResLive.observe(this.viewLifecycleOwner) { icon ->
            playPauseButton.setImageDrawable((icon as ThemedDrawableSpec).resolveDrawable(requireContext()))
        }
        // narrationAvailable enables the play/pause button, and the observer further down shows or
        // hides the speed button; narrationTextAvailable separately shows or hides play/pause.
        viewModel.narrationAvailable.observe(this.viewLifecycleOwner) { enabled ->
            playPauseButton.isEnabled = enabled
        }
        viewModel.narrationTextAvailable.observe(this.viewLifecycleOwner) { enabled ->
            playPauseButton.visibility = if (enabled) View.VISIBLE else View.GONE
        }
        viewModel.speedLive.observe(this.viewLifecycleOwner) { icon ->
            speedFab.setImageDrawable((icon as ThemedDrawableSpec).resolveDrawable(requireContext()))
        }
        viewModel.narrationAvailable.observe(this.viewLifecycleOwner) { visible ->
            speedFab.visibility = if (visible) View.VISIBLE else View.GONE
        }
        // A null value counts as hidden because of the == true comparison.
        viewModel.narrationShown.observe(this.viewLifecycleOwner) { visible ->
            audioToggleButton.visibility = if (visible == true) View.VISIBLE else View.GONE
        }
        viewModel.fabBgLive.observe(this.viewLifecycleOwner) { }
        viewModel.fabResLive.observe(this.viewLifecycleOwner) { icon ->
            audioToggleButton.setImageDrawable((icon as ThemedDrawableSpec).resolveDrawable(requireContext()))
        }
        // Every emission first closes the dictionary card, and null changes nothing else. True
        // enables scripted handlers and shows the arrow; when the tutorial applies, it also fades
        // the label in for 3000 ms and pushes the tap-mode card. False reverses this and cancels a
        // fade-out still pending on mainHandler.
        viewModel.dictionaryVisible.observe(this.viewLifecycleOwner) { enabled ->
            this.hideDictionaryCard()
            if (enabled != null) {
                if (enabled) {
                    this.readerView.scriptedContentDocumentEventHandlersEnabled = true
                    arrowButton.visibility = View.VISIBLE
                    if (viewModel.shouldShowTutorial()) {
                        bookmarkLabel.fadeIn()
                        this.mainHandler.postDelayed({ bookmarkLabel.fadeOut() }, 3000L)
                    }
                    if (viewModel.shouldShowTutorial()) {
                        this.childFragmentBackStack.push(TapModeCardFragment())
                    }
                } else {
                    this.readerView.scriptedContentDocumentEventHandlersEnabled = false
                    arrowButton.visibility = View.GONE
                    bookmarkLabel.visibility = View.GONE
                    this.mainHandler.removeCallbacksAndMessages(null)
                }
            }
        }
        // When paused, the pager fades in and jumps without animation to the current page, or page
        // 0 if there is none, and the text size overlay slides in, down in portrait layout and
        // left otherwise. When not paused, both fade or slide out in the opposite direction.
        viewModel.paused.observe(this.viewLifecycleOwner) { visible ->
            this.hideDictionaryCard()
            if (visible == true) {
                this.viewPager.fadeIn()
                SlideAnimator.slideIn(
                    textSizeOverlay,
                    if (this.controlsAtBottom) SlideAnimator.Direction.DOWN else SlideAnimator.Direction.LEFT,
                    resources.getDimensionPixelSize(2131166049)
                ) { }
                if (viewModel.isCharactersOnly()) {
                    this.viewPager.setCurrentItem(
                        viewModel.getPageNumber(viewModel.page.value?.index ?: 0),
                        false
                    )
                } else {
                    this.viewPager.setCurrentItem(
                        viewModel.page.value?.index ?: 0,
                        false
                    )
                }
            } else {
                this.viewPager.fadeOut()
                SlideAnimator.slideOut(
                    textSizeOverlay,
                    if (this.controlsAtBottom) SlideAnimator.Direction.UP else SlideAnimator.Direction.RIGHT,
                    resources.getDimensionPixelSize(2131166049)
                )
            }
        }
        viewModel.smallTextLive.observe(this.viewLifecycleOwner) { icon ->
            textSizeSmall.setImageDrawable((icon as ThemedDrawableSpec).resolveDrawable(requireContext()))
        }
        viewModel.normalTextLive.observe(this.viewLifecycleOwner) { icon ->
            textSizeMid.setImageDrawable((icon as ThemedDrawableSpec).resolveDrawable(requireContext()))
        }
        viewModel.largeTextLive.observe(this.viewLifecycleOwner) { icon ->
            textSizeLarge.setImageDrawable((icon as ThemedDrawableSpec).resolveDrawable(requireContext()))
        }
        // A second paused observer fades the reader out while paused; null or false fades it in.
        viewModel.paused.observe(this.viewLifecycleOwner) { paused ->
            if (paused != true) {
                readerWrapper.fadeIn()
            } else {
                readerWrapper.fadeOut()
            }
        }
        // Drawables and colours are taken from a context wrapped with the emitted theme. One
        // TypedValue is reused, so the thumb text colour reads the resourceId just resolved for
        // epubReaderThumbTextColor.
        viewModel.themeStyle.observe(this.viewLifecycleOwner) { themeRes ->
            val themedContext = ContextThemeWrapper(requireContext(), themeRes)
            val value = TypedValue()
            closeTextSizeButton.background = ContextCompat.getDrawable(themedContext, 2131230885)
            bookmarkHeaderContainer.background = ContextCompat.getDrawable(themedContext, 2131230870)
            themedContext.theme.resolveAttribute(R.attr.epubReaderAccentColor, value, true)
            this.seekBar.progressDrawable = ContextCompat.getDrawable(themedContext, 2131230874)
            this.seekBar.thumb = ContextCompat.getDrawable(themedContext, 2131230875)
            this.seekBar.thumbOffset = 0
            themedContext.theme.resolveAttribute(R.attr.epubReaderThumbTextColor, value, true)
            this.seekBar.setThumbTextColor(ContextCompat.getColor(themedContext, value.resourceId))
            themedContext.theme.resolveAttribute(R.attr.epubReaderFabColor, value, true)
            speedFab.background = ContextCompat.getDrawable(themedContext, 2131230871)
        }
        // Each bookEnd emission replaces the exit card with a new instance for this book.
        viewModel.bookEnd.observe(this.viewLifecycleOwner) {
            this.showExitCard(book)
        }
        viewModel.controllerFlag.observe(this.viewLifecycleOwner) {
            this.childFragmentBackStack.push(ReadInactivityCardFragment())
        }
        // The view model is told the prompt was shown before the continue-reading card is pushed;
        // the card's answers come back through loadBookContents.
        viewModel.resumePrompt.observe(this.viewLifecycleOwner) {
            viewModel.onResumeDialogShown()
            this.childFragmentBackStack.push(ContinueReadingFragment.newInstance(book))
        }
        viewModel.playBlocked.observe(this.viewLifecycleOwner) {
            this.childFragmentBackStack.push(InfoCardFragment())
        }
        // searchFinished puts the card into its error state, and searchResult fills it with the
        // loaded definition data.
        viewModel.searchFinished.observe(this.viewLifecycleOwner) {
            dictionaryViewModel.showError()
        }
        viewModel.searchResult.observe(this.viewLifecycleOwner) { data ->
            dictionaryViewModel.loadDictionaryData(data)
        }
        // The text size description is shown or hidden by bookmarkShown, and its text comes from
        // bookmarkValue.
        viewModel.bookmarkShown.observe(this.viewLifecycleOwner) { toShow ->
            textSizeDes.visibility = if (toShow) View.VISIBLE else View.GONE
        }
        viewModel.bookmarkValue.observe(this.viewLifecycleOwner) { word ->
            textSizeDes.text = word
        }
        // Runs after every observer above is registered, so the child-card view models are wired
        // before any card can emit.
        this.loadBookContents(book)
    }

    /**
     * Does nothing while mediaPlayer is null. The playing flag set here is cleared by the player
     * listener on a position change or at the end.
     */
    private fun playDictionaryAudio(audioUrl: String) {
        mediaPlayer?.let {
            it.prepareUrl(audioUrl)
            it.play()
            dictionaryViewModel.setAudioPlaying(true)
        }
    }

    /**
     * offscreenPageLimit 1 keeps one neighbouring page on each side. The swiped flag is true only
     * while a drag starts on the last item, and an empty or missing adapter gives a last index of
     * -1. An idle state in INITIALIZED commits the current item through onPageTurned.
     */
    private fun setupViewPager(vp: ViewPager2) {
        this.viewPager = vp
        this.viewPager.offscreenPageLimit = 1
        this.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            private var swiped = false

            override fun onPageScrollStateChanged(state: Int) {
                val lastIndex =
                    this@EpubBookContentsFragment.viewPager.adapter?.itemCount?.minus(1) ?: -1
                this.swiped =
                    this@EpubBookContentsFragment.viewPager.currentItem == lastIndex && state == ViewPager2.SCROLL_STATE_DRAGGING
                if (state == ViewPager2.SCROLL_STATE_IDLE && viewModel.state.value == EpubBookContentsViewModel.State.INITIALIZED) {
                    viewModel.onPageTurned(this@EpubBookContentsFragment.viewPager.currentItem)
                }
            }

            override fun onPageScrolled(
                position: Int, positionOffset: Float, positionOffsetPixels: Int
            ) {
                val lastIndex =
                    this@EpubBookContentsFragment.viewPager.adapter?.itemCount?.minus(1) ?: -1
                // Scroll callbacks arrive on every frame, so onLastPageReached can be reported
                // more than once during one drag past the end, and every frame closes the
                // dictionary card.
                if (this.swiped && position == lastIndex) {
                    viewModel.onLastPageReached()
                }
                hideDictionaryCard()
            }
        })
        // The first child of a ViewPager2 is its internal RecyclerView. The listener returns
        // false, so paging still works while down and move positions are tracked.
        this.viewPager.getChildAt(0).setOnTouchListener { v, event ->
            this.handleViewPagerTouch(
                v, event
            )
        }
        this.viewPager.adapter = EpubPagesAdapter(this)
    }

    /**
     * Only ACTION_DOWN and ACTION_MOVE are handled, and a single pointer counts as primary.
     * Returning false never consumes the event.
     */
    private fun handleViewPagerTouch(v: View, event: MotionEvent?): Boolean {
        event?.let {
            when (it.action) {
                MotionEvent.ACTION_DOWN -> {
                    this.handlePointerDown(it.pointerCount == 1, it.x.toDouble())
                }

                MotionEvent.ACTION_MOVE -> {
                    this.handlePointerMove(it.pointerCount == 1, it.x.toDouble())
                }
            }
        }
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposes of the exit card redirect subscription and releases the dictionary player;
        // view-lifecycle LiveData observers are removed by the framework.
        exitCardRedirects.clear()
        mediaPlayer?.let {
            it.release()
        }
    }

    override fun onPause() {
        super.onPause()
        // Pause and resume are both forwarded, and resume always passes true.
        viewModel.onViewPaused()
    }

    override fun onResume() {
        super.onResume()
        viewModel.onViewResumed(true)
    }

    /**
     * Creates the annotation layer with default options and then adds the engine listeners.
     * Transform changes and any swipe with a non-zero deltaX close the dictionary card. Visible
     * page changes are reported only in INITIALIZED, using the first visible page's spine index
     * and range. Pointer down and move feed the same end-of-book drag tracking as the pager. A
     * click closes an open dictionary card; otherwise, when dictionaryVisible is null or false, it
     * calls onFabClicked.
     */
    private fun registerReaderViewListeners() {
        this.annotationLayer = this.readerView.createAnnotationLayer()
        this.annotationLayer?.options = ReaderViewAnnotationLayerOptions()

        this.annotationLayer?.addOnAnnotationContextMenuListener(object :
            OnAnnotationContextMenuListener {
            override fun onContextMenuShown(
                annotation: ReaderViewAnnotation,
                eventData: MouseEngineEventData
            ) {
                // The annotation task is suspending, so it runs in lifecycleScope, and the layer
                // is made visible right away without waiting for the task.
                this@EpubBookContentsFragment.lifecycleScope.launch {
                    ContextMenuAnnotationTask(this@EpubBookContentsFragment, annotation)()
                }
                this@EpubBookContentsFragment.annotationLayer?.visible = true
            }
        })

        this.readerView.addOnSelectionChangedListener(SelectionChangedListener())

        this.readerView.contentSelectionEnabled = true

        this.readerView.addOnActiveTransformChangedListener(object :
            OnActiveTransformChangedListener {
            override fun onActiveTransformChanged(data: TransformData?) {
                this@EpubBookContentsFragment.hideDictionaryCard()
            }
        })

        this.readerView.addOnSwipeNavigationGestureProgressChangedListener(object :
            OnSwipeNavigationGestureProgressChangedListener {
            override fun onSwipeNavigationGestureProgressChanged(data: SwipeNavigationGestureProgressEngineEventData) {
                if (data.deltaX != 0.0) {
                    this@EpubBookContentsFragment.hideDictionaryCard()
                }
            }
        })

        this.readerView.addOnVisibleContentChangedListener(object :
            OnVisibleContentChangedListener {
            override fun onVisiblePagesChanged(visiblePages: List<VisiblePage>) {
                if (this@EpubBookContentsFragment.viewModel.state.value == EpubBookContentsViewModel.State.INITIALIZED) {
                    visiblePages.firstOrNull()?.let {
                        this@EpubBookContentsFragment.viewModel.onPageSelectedBySwiping(
                            it.readerDocumentIndexInSpine, it.rangeLocator
                        )
                    }
                }
            }

            override fun onVisibleRangeChanged(rangeLocator: SimpleLocatorData) {
                rangeLocator?.let { data ->
                    this@EpubBookContentsFragment.lifecycleScope.launch {
                        VisibleRangeAnnotationTask(this@EpubBookContentsFragment, data)()
                    }
                }
            }
        })

        this.readerView.addOnPointerEventListener(object : OnPointerEventListener {

            override fun onPointerDown(data: PointerEngineEventData) {
                this@EpubBookContentsFragment.handlePointerDown(data.isPrimary, data.screenX)
            }

            override fun onPointerCancel(data: PointerEngineEventData) {
            }

            override fun onPointerMove(data: PointerEngineEventData) {
                this@EpubBookContentsFragment.handlePointerMove(data.isPrimary, data.screenX)
            }

            override fun onPointerUp(data: PointerEngineEventData) {
            }
        })

        this.readerView.addOnMouseEventListener(object : OnMouseEventListener {
            override fun onClick(data: MouseEngineEventData) {
                if (this@EpubBookContentsFragment.isDictionaryVisible()) {
                    this@EpubBookContentsFragment.hideDictionaryCard()
                } else if (this@EpubBookContentsFragment.viewModel.dictionaryVisible.value == null || this@EpubBookContentsFragment.viewModel.dictionaryVisible.value == false) {
                    this@EpubBookContentsFragment.viewModel.onFabClicked()
                }
            }
        })
    }

    /**
     * Any pointer down that is not primary, or that happens before the reader is at its end,
     * clears the start point, so later moves are ignored.
     */
    private fun handlePointerDown(primary: Boolean, screenX: Double) {
        this.lastTouchX = if (primary && this.readerView.atEnd) screenX else null
    }

    /**
     * Fires when a tracked primary drag, still at the end, has moved left by at least 50 px. For
     * example, a down at 400 then a move to 345 gives -55 and triggers, while a move to 360 gives
     * -40 and does not. Clearing lastTouchX limits it to once per touch. The empty gesture list
     * blocks the reader until hideExitCard calls restoreGestures.
     */
    private fun handlePointerMove(primary: Boolean, screenX: Double) {
        if (!primary || this.lastTouchX == null) return
        if (this.readerView.atEnd) {
            if (screenX - this.lastTouchX!! <= -50.0) {
                this.lastTouchX = null
                this.readerView.allowedGestureTypes = arrayListOf<ReaderViewGestureType>()
                viewModel.onLastPageReached()
            }
        }
    }

    /**
     * Restores pan/zoom and swipe navigation after handlePointerMove has emptied the allowed
     * gestures.
     */
    private fun restoreGestures() {
        this.readerView.allowedGestureTypes =
            listOf(ReaderViewGestureType.PAN_ZOOM, ReaderViewGestureType.SWIPE_NAVIGATION)
    }

    /**
     * The parameter is the page count: 12 pages set the seek bar max to 11, so progress runs from
     * 0 to 11. The indicator width is sized for that count.
     */
    private fun updatePageIndicator(
        tv: PageIndicatorTextView, index: Int
    ) {
        this.seekBar.setMax(index - 1)
        val bookDescription = this.getString(R.string.chapter_of_text)
        tv.updateWidth(index, bookDescription, viewModel.isCharactersOnly())
        tv.setCurrentPage(1)
    }

    /**
     * INITIALIZED reveals the reading view and removes the spinner. ERROR shows a toast, removes
     * the spinner and backs out of the screen. Any other state, including null, does nothing.
     */
    private fun onStateChanged(state: EpubBookContentsViewModel.State?) {
        when (state) {
            EpubBookContentsViewModel.State.INITIALIZED -> {
                this.readingSystemView.visibility = View.VISIBLE
                this.loadingOverlay.hide()
            }

            EpubBookContentsViewModel.State.ERROR -> {
                Toast.makeText(this.context, R.string.book_opening_error, Toast.LENGTH_SHORT).show()
                this.loadingOverlay.hide()
                this.requireActivity().onBackPressed()
                this.loadingOverlay.hide()
            }

            else -> {}
        }
    }

    /**
     * The start page is opened asynchronously after the spine is set. The tap mode button is shown
     * when any document's source is scripted and is never hidden here. The layout is then
     * re-applied for the current orientation.
     */
    private fun onPublicationLoaded(
        publication: EpubReaderPublication,
        enableTapModeButton: ImageView,
    ) {
        this.readerView.readerDocuments = publication.spine
        this.lifecycleScope.launch { this@EpubBookContentsFragment.readerView.goToStart() }
        val rendersSourceDocs =
            this.readerView.readerDocuments.any { it.sourceContentDocument.isScripted() }
        if (rendersSourceDocs) {
            enableTapModeButton.visibility = View.VISIBLE
        }
        this.publicationOrientation = publication.sourcePublication.preferredOrientation
        applyOrientation(ScreenOrientation.getOrientation(requireActivity()))
    }

    /**
     * Reads the seek bar progress when it runs, not when it is posted, so it commits the position
     * where the thumb finally settled.
     */
    private val progressRunnable = Runnable {
        this.updateSeekPosition(this@EpubBookContentsFragment)
    }

    private fun updateSeekPosition(fragment: EpubBookContentsFragment) {
        fragment.viewModel.onPageSelected(fragment.seekBar.getProgress())
    }

    /**
     * Only user drags count. Each change closes the card, reports the scrolling page at once, and
     * re-posts the commit 300 ms later. For example, dragging through 10, 11 and 12 within 300 ms
     * calls onPageScrolling three times and onPageSelected(12) once.
     */
    private val seekBarListener = object : SeekBar.OnSeekBarChangeListener {
        private val handler = Handler(Looper.getMainLooper())
        override fun onProgressChanged(
            seekBar: SeekBar, progress: Int, fromUser: Boolean
        ) {
            if (!fromUser) return
            this@EpubBookContentsFragment.hideDictionaryCard()
            viewModel.onPageScrolling(progress)
            this.handler.removeCallbacks(progressRunnable)
            this.handler.postDelayed(progressRunnable, 300L)
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {}

        override fun onStopTrackingTouch(seekBar: SeekBar) {}
    }

    private fun attachPlayer(player: SyncMediaPlayer?) {
        this.readerView.setSyncMediaPlayer(player)
    }

    /**
     * Closes the dictionary card first. Landscape values give the side layout and portrait values
     * the bottom layout, while any other value, such as unspecified, leaves the layout and
     * controlsAtBottom unchanged.
     */
    private fun applyOrientation(orientation: Int) {
        this.hideDictionaryCard()
        when (orientation) {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE,
            ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE,
            ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE -> this.applyPortraitLayout(
                false
            )

            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
            ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT,
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT,
            ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT -> this.applyPortraitLayout(
                true
            )
        }
    }

    /**
     * Clones the current constraints and rewires only the text size overlay. With bottom true it
     * goes below the narration toggle, aligned to the parent's start. Otherwise it goes to the
     * toggle's end, aligned to the parent's top. The stored controlsAtBottom later picks the slide
     * directions.
     */
    private fun applyPortraitLayout(bottom: Boolean) {
        this.controlsAtBottom = bottom
        ConstraintSet().apply {
            clone(this@EpubBookContentsFragment.topControlsLayout)
            if (bottom) {
                connect(
                    R.id.text_size_overlay,
                    ConstraintSet.START,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.START,
                    resources.getDimensionPixelSize(2131166096)
                )
                connect(
                    R.id.text_size_overlay,
                    ConstraintSet.TOP,
                    R.id.narration_toggle_button,
                    ConstraintSet.BOTTOM,
                    resources.getDimensionPixelSize(2131166096)
                )
            } else {
                connect(
                    R.id.text_size_overlay,
                    ConstraintSet.START,
                    R.id.narration_toggle_button,
                    ConstraintSet.END,
                    resources.getDimensionPixelSize(2131166096)
                )
                connect(
                    R.id.text_size_overlay,
                    ConstraintSet.TOP,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.TOP
                )
            }
        }.also { cs -> cs.applyTo(this.topControlsLayout) }
    }

    /**
     * Each call commits a new exit card fragment into the container. The container then slides in
     * from one full width to the right over 500 ms, after a 200 ms delay.
     */
    private fun showExitCard(book: GridItem) {
        this.viewModel.onEndScreenShown()
        this.bookExitCardContainer.visibility = View.VISIBLE
        this.childFragmentManager.beginTransaction()
            .replace(
                R.id.bookExitCardContainer,
                BookExitCardFragment.newInstance(book, this.viewModel.getReadingSessionId())
            )
            .commit()
        val animation: Animation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f
        )
        animation.duration = 500L
        animation.startOffset = 200L
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}

            override fun onAnimationEnd(animation: Animation?) {}

            override fun onAnimationRepeat(animation: Animation?) {}
        })
        this.bookExitCardContainer.startAnimation(animation)
    }

    /**
     * Gestures are restored before the view model is told the card closed. The container slides
     * out to the right over 500 ms and becomes GONE only when the animation ends, while the card
     * fragment stays in the container.
     */
    private fun hideExitCard() {
        this.restoreGestures()
        this.viewModel.onEndScreenClosed()
        val animation: Animation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f
        )
        animation.duration = 500L
        animation.startOffset = 0L
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}

            override fun onAnimationEnd(animation: Animation?) {
                this@EpubBookContentsFragment.bookExitCardContainer.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation?) {}
        })
        this.bookExitCardContainer.startAnimation(animation)
    }

    private fun loadBookContents(book: GridItem) {
        // The continue-reading popup and the exit card take their view models from this
        // fragment's scope.
        val vm = ViewModelProvider(this)[ContinueReadingCardViewModel::class.java]
        // The continue-reading card's primary choice resumes and then pops the card, and its
        // secondary choice pops and then starts over.
        vm.open(book)
        vm.getPrimaryItems().observe(this.viewLifecycleOwner) {
            this.viewModel.onContinueReading()
            this.childFragmentBackStack.popBackStack()
        }

        vm.getSecondaryItems().observe(this.viewLifecycleOwner) {
            this.childFragmentBackStack.popBackStack()
            this.viewModel.onStartOver()
        }
        val exitCardVm = ViewModelProvider(this)[BookExitCardViewModel::class.java]
        // BOOK_DETAILS and QUIZ_INTRO cast the redirect data to String, so any other type throws.
        // The details screen gets the data as its id, and the quiz screen is built from book.id.
        exitCardVm.redirectObservable.subscribe { redirect ->
            when (redirect.type) {
                BookExitCardViewModel.RedirectType.BACK_TO_PARENT -> {
                    this.viewModel.onEndScreenNext()
                    this.closeBook()
                }

                BookExitCardViewModel.RedirectType.READ_AGAIN -> {
                    this.hideExitCard()
                    this.viewModel.onReadAgain()
                }

                BookExitCardViewModel.RedirectType.BOOK_DETAILS ->
                    this.showBookDetails(BookDetailsRequiredParams(redirect.data as String, ""))

                BookExitCardViewModel.RedirectType.QUIZ_INTRO -> this.startQuiz(book, redirect.data as String)
                else -> {}
            }
        }.addTo(this.exitCardRedirects)
        val inactivity =
            ViewModelProvider(this)[BookContentsInactivityViewModel::class.java]
        // Forward resumes the view and pops the inactivity card, backward closes the book, a true
        // inactivity state pauses the view, and a menu event reports the menu as closed.
        inactivity.forwardEvent.observe(this.viewLifecycleOwner) {
            this.viewModel.onViewResumed(true)
            this.childFragmentBackStack.popBackStack()
        }
        inactivity.backwardEvent.observe(this.viewLifecycleOwner) {
            this.closeBook()
        }
        inactivity.inactivityState.observe(this.viewLifecycleOwner) { value ->
            if (value == true) this.viewModel.onViewPaused()
        }
        inactivity.menuEvent.observe(this.viewLifecycleOwner) {
            this.viewModel.onMenuClosed()
        }
        val tapModeVm = ViewModelProvider(this)[BookContentsTapModeViewModel::class.java]
        // Closing the tap-mode card or the info card only pops the child back stack.
        tapModeVm.tapModeEvent.observe(this.viewLifecycleOwner) {
            this.childFragmentBackStack.popBackStack()
        }
        val infoCardVm =
            ViewModelProvider(this)[InfoCardViewModel::class.java]
        infoCardVm.closeEvent.observe(this.viewLifecycleOwner) {
            this.childFragmentBackStack.popBackStack()
        }
    }

    // Leaves the book the way it was opened, depending on the screen that opened it
    private fun closeBook() {
        // The six list screens pop the parent back stack, which does nothing when it is null,
        // while dashboard and home pop this fragment's own stack.
        when (this.srcClass) {
            AllCategoryBooksFragment::class.java.name,
            AssignedBooksFragment::class.java.name,
            FavoritesFragment::class.java.name,
            SearchResultsFragment::class.java.name,
            QuizSummaryFragment::class.java.name,
            SeriesDetailsFragment::class.java.name ->
                this.parentFragmentBackStack?.popBackStack()

            DashboardFragment::class.java.name,
            HomeFragment::class.java.name ->
                this.fragmentBackStack.popBackStack()
        }
    }

    /**
     * Chooses the back stack by the same srcClass split as closeBook and pushes with the same four
     * transitions in both branches.
     */
    private fun transactionTo(fragment: Fragment) {
        when (this.srcClass) {
            AllCategoryBooksFragment::class.java.name,
            AssignedBooksFragment::class.java.name,
            FavoritesFragment::class.java.name,
            SearchResultsFragment::class.java.name,
            QuizSummaryFragment::class.java.name,
            SeriesDetailsFragment::class.java.name ->
                this.parentFragmentBackStack?.pushWithAnims(
                    fragment, R.transition.fade_in, R.transition.hold, R.transition.none, R.transition.fade_out
                )

            DashboardFragment::class.java.name,
            HomeFragment::class.java.name ->
                this.fragmentBackStack.pushWithAnims(
                    fragment, R.transition.fade_in, R.transition.hold, R.transition.none, R.transition.fade_out
                )
        }
    }

    /**
     * Both navigations report the end screen as left before the new screen is pushed.
     */
    private fun showBookDetails(params: BookDetailsRequiredParams) {
        this.viewModel.onEndScreenNext()
        this.transactionTo(BookDetailsFragment.create(params, this.srcClass))
    }

    private fun startQuiz(book: GridItem, quizId: String) {
        this.viewModel.onEndScreenNext()
        this.transactionTo(QuizIntroFragment.newInstance(book.id))
    }

    companion object {
        /**
         * The Bundle keys must match the ones read in onCreateView. The reading mode is stored as
         * an ordinal and read back by index, so reordering ReadingMode changes which mode a saved
         * argument means.
         */
        fun newInstance(
            effectiveUserId: String,
            book: GridItem,
            readingMode: ReadingMode,
            resumeAutomatically: Boolean,
            srcClass: String,
        ) = EpubBookContentsFragment().apply {
            arguments = Bundle().apply {
                this.putString("user-id", effectiveUserId)
                this.putParcelable("book", book)
                this.putInt("reading-mode", readingMode.ordinal)
                this.putBoolean("resume-automatically", resumeAutomatically)
                this.putString("src-class", srcClass)
            }
        }
    }

    private class SelectionChangedListener : OnSelectionChangedListener {

        override fun onSelectionChanged(event: SelectionChangedEngineEventData) {
        }
    }
}
