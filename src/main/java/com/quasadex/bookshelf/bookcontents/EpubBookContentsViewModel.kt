/*
 * Drives an EPUB reading screen: it opens the downloaded book file, loads it into a
 * ReadingSystemEngine, and exposes LiveData for the publication, the current page, the narration
 * player, reader controls, text size and dictionary search. Loading is gated by
 * checkPlaybackReady, which waits for user book info, chapter media texts, the publication and the
 * page timeline, plus a sync media player when the publication offers EPUB media overlays. Once
 * all are present, finishInitialization runs after a short delay, sets INITIALIZED and restores
 * the saved page. Many UI handlers call checkInitialized and throw before that point. A shared
 * inputSuppressed flag, cleared 250 ms after it is set, turns taps during control animations into
 * no-ops.
 */
package com.quasadex.bookshelf.bookcontents

import android.app.Application
import android.content.ContentResolver
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.ParcelFileDescriptor
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import app.book.BookData
import app.book.MediaText
import app.book.UserBookInfo
import app.book.WordEntry
import app.book2.GridItem
import androidx.lifecycle.asLiveData
import com.badoo.reaktive.disposable.Disposable
import com.badoo.reaktive.coroutinesinterop.asFlow
import com.badoo.reaktive.maybe.asObservable
import com.badoo.reaktive.observable.subscribe
import com.badoo.reaktive.single.doOnAfterError
import com.badoo.reaktive.single.doOnAfterFinally
import com.badoo.reaktive.single.doOnAfterSuccess
import com.badoo.reaktive.single.doOnBeforeSubscribe
import com.badoo.reaktive.single.asObservable
import com.badoo.reaktive.single.flatMapMaybe
import com.badoo.reaktive.single.subscribe
import com.telnetro.core.io.TelnetroResult
import com.telnetro.readingsystem.base.ContentLocation
import com.telnetro.readingsystem.base.ContentPositionTimeline
import com.telnetro.readingsystem.base.ContentPositionTimelineUnit
import com.telnetro.readingsystem.base.EpubRandomAccessDataSourceLoadConfig
import com.telnetro.readingsystem.base.EpubReaderPublication
import com.telnetro.readingsystem.base.ReaderPublication
import com.telnetro.readingsystem.base.ReadingSessionOptions
import com.telnetro.readingsystem.base.ReadingSystemEngine
import com.telnetro.readingsystem.base.SyncMediaEngineEventData
import com.telnetro.readingsystem.base.SyncMediaErrorEngineEventData
import com.telnetro.readingsystem.base.SyncMediaFormat
import com.telnetro.readingsystem.base.SyncMediaPlayer
import com.telnetro.readingsystem.base.SyncMediaReaderViewSynchronizationStateData
import com.telnetro.readingsystem.base.SyncMediaSegmentActiveEngineEventData
import com.telnetro.readingsystem.base.SyncMediaSegmentDurationChangedEngineEventData
import com.telnetro.readingsystem.base.SyncMediaTimeline
import com.telnetro.readingsystem.base.SyncMediaTimelinePositionData
import com.telnetro.readingsystem.base.SyncMediaWaitingEngineEventData
import com.telnetro.readingsystem.formatadapter.epub.EpubContentPositionTimelineOptions
import com.telnetro.readingsystem.formatadapter.epub.EpubReaderPublicationCustomCssOptions
import com.telnetro.readingsystem.formatadapter.epub.EpubReaderPublicationOptions
import com.telnetro.readingsystem.formatadapter.epub.EpubSyncMediaTextRef
import com.telnetro.readingsystem.listener.OnSyncMediaPlayerEventListener
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.models.TextSize
import com.quasadex.bookshelf.playback.AudioVolumeUtils
import com.quasadex.shared.models.BookFeature
import com.quasadex.shared.models.ReadingMode
import com.quasadex.shared.reader.PlaybackSpeed
import com.quasadex.shared.services.BookDownloadCache
import com.quasadex.shared.user.SharedUserManager
import app.dictionary.model.DictionaryData
import java.io.File
import java.io.FileNotFoundException
import java.util.TreeMap
import locator.SimpleLocatorData
import zip.ZipResourceProviderOptions
import com.telnetro.core.io.ParcelFileDescriptorDataSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import livedata.SingleLiveEvent
import app.reader.ReaderController

/**
 * The main view model class for EPUB books.
 */
class EpubBookContentsViewModel(
    application: Application,
    private val userId: String,
    private val book: GridItem,
    rm: ReadingMode,
    private val isSystemAudioMuted: Boolean
) : AndroidViewModel(application) {
    /**
     * Starts null so that the first setTextSize(NORMAL) call in init passes its inequality check
     * and fills every text-size stream.
     */
    private var textSize: TextSize? = null
    /**
     * Set by initialize and kept afterwards; closeResources uses it to destroy the player and
     * unload publications.
     */
    internal var readingEngine: ReadingSystemEngine? = null
    /**
     * A single listener instance whose callbacks keep the play state, word highlighting and
     * end-of-book handling in step with the player.
     */
    internal val mediaPlayerListener: OnSyncMediaPlayerEventListener = PlayerEventListener()
    /**
     * Converts between page indexes, locators and ranges. It must be non-null before
     * checkPlaybackReady lets loading finish, and closeResources clears it.
     */
    internal var pageTimeline: ContentPositionTimeline? = null
    /**
     * Cache for getContentPositionTimelineWords; it is filled only after a successful build.
     */
    private var wordTimeline: ContentPositionTimeline? = null
    /**
     * Its segments are indexed by onSegmentActive to find the word that is being narrated.
     */
    internal var syncMediaTimeline: SyncMediaTimeline? = null
    private lateinit var mContentResolver: ContentResolver
    /**
     * Read-only descriptor on the book file, opened in initialize and closed in closeResources.
     */
    private var fileDescriptor: ParcelFileDescriptor? = null
    /**
     * The last speed applied; onSpeedClicked passes it to the controller to pick the next speed.
     */
    private var playbackSpeed: PlaybackSpeed? = null

    // Set while a control animation runs; user input is ignored until it is reset.
    private var inputSuppressed = false
    /**
     * True between onViewResumed and onViewPaused; finishInitialization calls onViewResumed itself
     * only when the view is already active.
     */
    private var isViewActive = false
    /**
     * True when the publication has a CHARACTERS timeline but no PAGES one; positions are then
     * character offsets, mapped through chapterTitles and playbackPositions.
     */
    internal var charactersOnly = false
    /**
     * Holds the running dictionary lookup so that clearSearchResults can dispose it before a new
     * search starts.
     */
    private var searchDisposable: Disposable? = null
    /**
     * Set from the book's NARRATION feature in finishInitialization.
     */
    private val narrationStream = MutableLiveData<Boolean>()
    private val bookEndEvent = SingleLiveEvent()
    private val playBlockedEvent = SingleLiveEvent()
    private val resumePromptEvent = SingleLiveEvent()
    private val controllerFlagEvent = SingleLiveEvent()
    private val readingController = ReaderController()
    /**
     * Set by performSearch and reset to empty by clearSearchResults or by a failed lookup.
     */
    var currentSearchWord = ""
        private set
    /**
     * Keyed by start position. floorEntry picks the chapter that contains a position: with keys 0
     * and 120, position 150 yields the title stored at 120.
     */
    internal var chapterTitles = TreeMap<Int, String>()
    /**
     * Maps a start position to a displayed page number. getPageNumber reads it by floor lookup,
     * and onPageSelected reads it in reverse.
     */
    internal var playbackPositions = TreeMap<Int, Int>()
    /**
     * Posted 5000 ms after the last scheduleAutoHide; when it runs it publishes false on autoHide.
     */
    private val hideRunnable = Runnable { cancelAutoHide() }
    private val restoreControlsRunnable = Runnable {
        controlsVisible.value = false
        fabStream.value = null
        fabBackgroundStream.value = R.drawable.reader_fab_background_closed
        handler.postDelayed(resetSuppressionRunnable, 250L)
    }
    /**
     * Ends the 250 ms input suppression that follows a FAB or menu toggle.
     */
    private val resetSuppressionRunnable = Runnable { inputSuppressed = false }
    /**
     * Hides the chapter label 1500 ms after the last scroll that showed it.
     */
    private val bookmarkRunnable = Runnable { bookmarkVisible.value = false }
    /**
     * A null value sets ERROR and leaves the observer attached. The first non-null value detaches
     * the observer and re-checks readiness.
     */
    private val userBookInfoObserver: Observer<UserBookInfo?> = object : Observer<UserBookInfo?> {
        override fun onChanged(value: UserBookInfo?) {
            if (value == null) {
                stateStream.value = State.ERROR
                return
            }
            userBookInfo.removeObserver(this)
            checkPlaybackReady()
        }
    }
    private val chaptersObserver: Observer<List<MediaText>?> = object : Observer<List<MediaText>?> {
        override fun onChanged(value: List<MediaText>?) {
            // Narration text counts as available if any chapter has timed words (media info). An
            // empty or null list gives false. The observer detaches after the first emission.
            val hasAudio = value?.firstOrNull { it.mediaInfo.isNotEmpty() } != null
            narrationEnabled.value = hasAudio
            chaptersStream.removeObserver(this)
            checkPlaybackReady()
        }
    }
    /**
     * Main-looper handler for every delayed UI step; onCleared removes all of its callbacks and
     * messages.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())
    private val stateStream = MutableLiveData<State>()
    private val publicationStream = MutableLiveData<EpubReaderPublication>()
    internal val playerStream = MutableLiveData<SyncMediaPlayer?>()
    private val locatorLiveData = MutableLiveData<SimpleLocatorData>()
    internal val pageIndexStream = MutableLiveData<Int>()
    private val pageStream = MutableLiveData<PageIndex>()
    private val speedIcon = MutableLiveData<Int>()
    private val playIconResStream = MutableLiveData<Int>()
    private val highlightedSegment = MutableLiveData<WordEntry?>()
    private val narrationEnabled = MutableLiveData<Boolean>()
    private val controlsVisible = MutableLiveData<Boolean>()
    private val fabStream = MutableLiveData<Int?>()
    private val fabBackgroundStream = MutableLiveData<Int>()
    private val smallTextStream = MutableLiveData<Int>()
    private val normalTextStream = MutableLiveData<Int>()
    private val largeTextStream = MutableLiveData<Int>()
    private val textScaleStream = MutableLiveData<Float>()
    private val autoHideStream = MutableLiveData<Boolean>()
    private val themeStyleStream = MutableLiveData<Int>()
    private val isPlaying = MutableLiveData<Boolean>()
    private val isPlayingState = MutableLiveData<Boolean>()
    private val narrationVisible = MutableLiveData<Boolean>()
    private val pausedFlag = MutableLiveData<Boolean>()
    private val searchingFlag = MutableLiveData<Boolean>()
    private val searchResultStream = MutableLiveData<DictionaryData>()
    private val searchDone = SingleLiveEvent()
    private val bookmarkVisible = MutableLiveData<Boolean>()
    private val bookmarkLocator = MutableLiveData<String>()
    val speedLive = PairLiveDataMerger.combine(speedIcon, themeStyleStream)
    val playResLive = PairLiveDataMerger.combine(playIconResStream, themeStyleStream)
    val fabResLive = PairLiveDataMerger.combine(fabStream, themeStyleStream)
    val fabBgLive = PairLiveDataMerger.combine(fabBackgroundStream, themeStyleStream)
    val smallTextLive = PairLiveDataMerger.combine(smallTextStream, themeStyleStream)
    val normalTextLive = PairLiveDataMerger.combine(normalTextStream, themeStyleStream)
    val largeTextLive = PairLiveDataMerger.combine(largeTextStream, themeStyleStream)
    /**
     * Assigned in init from the per-user book info stream; checkPlaybackReady and
     * finishInitialization read its current value.
     */
    private val userBookInfo: LiveData<UserBookInfo>
    val chaptersStream: LiveData<List<MediaText>>

    /**
     * Runs after the property initializers above and before controllerFlagSubscription, because
     * Kotlin initializes in declaration order. readingController, handler and the streams
     * therefore already exist here.
     */
    init {
        readingController.initialize(
            BookData(book.id, book.language, book.dictionaryId),
            rm,
            false,
            0,
            0,
            object : ReaderController.ReaderListener {
                // The controller may play only while a player exists, is not paused and reports
                // ready.
                override fun isPlaybackAllowed(): Boolean {
                    return isPlayerReady(playerStream.value)
                }
            })
        // AUTO_READ starts with the intent to play set; the player is started later through
        // applyPageIndex.
        isPlaying.value = readingController.getReadingMode() == ReadingMode.AUTO_READ
        // Reads the signed-in user once, then loads that user's book info through the controller.
        // An empty Maybe emits nothing.
        val userBookInfoObservable = SharedUserManager.instance.getUserInfoOnce()
            .flatMapMaybe { userInfo -> readingController.loadForUser(userInfo.activeUser.id) }
            .asObservable()
        userBookInfo = userBookInfoObservable.asFlow().asLiveData()
        userBookInfoObservable.subscribe()
        // observeForever is used because a ViewModel has no lifecycle owner. The observer detaches
        // itself on success, and onCleared also removes it.
        userBookInfo.observeForever(userBookInfoObserver)
        chaptersStream = readingController.loadMediaTexts().asObservable().asFlow().asLiveData()
        chaptersStream.observeForever(chaptersObserver)
        // Shows the default speed's idle icon before any player exists.
        updatePlaybackRate(false, ReaderController.defaultSpeed())
        isPlayingState.value = false
        playIconResStream.value = R.drawable.ic_media_play
        // Also sets inputSuppressed, so input is ignored for the first 250 ms.
        updateFabState(false)
        setTextSize(TextSize.NORMAL)
        themeStyleStream.value = 2131951624
        // Set last, after the initial control streams have been filled.
        stateStream.value = State.INITIALIZING
    }

    /**
     * Each true value from the controller's state stream fires controllerFlag once; false values
     * are ignored.
     */
    private val controllerFlagSubscription = readingController.getStateStream().subscribe { raised ->
        if (raised) {
            controllerFlagEvent.call()
        }
    }

    val state: LiveData<State>
        get() = stateStream
    val publication: LiveData<EpubReaderPublication>
        get() = publicationStream
    val player: LiveData<SyncMediaPlayer?>
        get() = playerStream
    val locator: LiveData<SimpleLocatorData>
        get() = locatorLiveData
    val pageIndex: LiveData<Int>
        get() = pageIndexStream
    val page: LiveData<PageIndex>
        get() = pageStream
    val highlightedWord: LiveData<WordEntry?>
        get() = highlightedSegment
    val narrationTextAvailable: LiveData<Boolean>
        get() = narrationEnabled
    val narrationAvailable: LiveData<Boolean>
        get() = narrationStream
    val narrationShown: LiveData<Boolean>
        get() = narrationVisible
    val controlsShown: LiveData<Boolean>
        get() = controlsVisible
    val textScale: LiveData<Float>
        get() = textScaleStream
    val autoHide: LiveData<Boolean>
        get() = autoHideStream
    val themeStyle: LiveData<Int>
        get() = themeStyleStream
    val playing: LiveData<Boolean>
        get() = isPlaying
    val playingState: LiveData<Boolean>
        get() = isPlayingState
    val paused: LiveData<Boolean>
        get() = pausedFlag
    val searching: LiveData<Boolean>
        get() = searchingFlag
    val searchResult: LiveData<DictionaryData>
        get() = searchResultStream
    val searchFinished: LiveData<*>
        get() = searchDone
    val bookmarkShown: LiveData<Boolean>
        get() = bookmarkVisible
    val bookmarkValue: LiveData<String>
        get() = bookmarkLocator
    val bookEnd: LiveData<*>
        get() = bookEndEvent
    val playBlocked: LiveData<*>
        get() = playBlockedEvent
    val resumePrompt: LiveData<*>
        get() = resumePromptEvent
    val controllerFlag: LiveData<*>
        get() = controllerFlagEvent

    /**
     * Derives the state from the player rather than from isPlaying. For example, a player with
     * paused=false and ready=true yields pause icons, the "_playing" speed icon and isPlaying
     * true. Nothing changes when there is no player.
     */
    private fun updatePlaybackState() {
        val player = playerStream.value
        if (player != null) {
            val playing = isPlayerReady(player)
            updatePlaybackRate(playing, PlaybackSpeed.fromSpeed(player.playbackRate))
            playIconResStream.value = if (playing) R.drawable.ic_media_pause else R.drawable.ic_media_play
            isPlaying.value = playing
            isPlayingState.value = playing
            readingController.setPlaying(playing)
        }
    }

    /**
     * Every error is recorded to Crashlytics; only callers that pass true move the screen to
     * ERROR.
     */
    internal fun reportError(e: Exception, setErrorState: Boolean) {
        if (setErrorState) {
            stateStream.value = State.ERROR
        }
        FirebaseCrashlytics.getInstance().recordException(e)
    }

    /**
     * Clears the playing intent before pausing. Pause events from the player then come back
     * through onPaused to updatePlaybackState.
     */
    private fun pausePlayback(player: SyncMediaPlayer) {
        isPlaying.value = false
        readingController.logPauseAction()
        player.pause()
    }

    /**
     * A null speed is shown as NORMAL. For example, FAST while playing selects
     * ic_speed_fast_playing.
     */
    private fun updatePlaybackRate(playing: Boolean, speed: PlaybackSpeed?) {
        playbackSpeed = speed
        val res = when (speed) {
            PlaybackSpeed.SLOW -> if (playing) R.drawable.ic_speed_slow_playing else R.drawable.ic_speed_slow
            PlaybackSpeed.FAST -> if (playing) R.drawable.ic_speed_fast_playing else R.drawable.ic_speed_fast
            PlaybackSpeed.NORMAL, null -> if (playing) R.drawable.ic_speed_normal_playing else R.drawable.ic_speed_normal
        }
        speedIcon.value = res
    }

    /**
     * Pausing pauses the player only if isPlaying is true and a player exists. Unpausing only
     * clears the flag and does not restart playback.
     */
    private fun updatePlayState(paused: Boolean, suppressInput: Boolean) {
        if (suppressInput) inputSuppressed = true
        if (paused) {
            pausedFlag.value = true
            if (isPlaying.value == true) {
                val player = playerStream.value
                if (player != null) {
                    pausePlayback(player)
                }
            }
            return
        }
        pausedFlag.value = false
    }

    /**
     * Both branches set inputSuppressed and post the 250 ms reset, so any toggle blocks further
     * taps briefly.
     */
    private fun updateFabState(show: Boolean) {
        inputSuppressed = true
        if (show) {
            controlsVisible.value = true
            fabStream.value = R.drawable.ic_reader_controls_close
            fabBackgroundStream.value = R.drawable.reader_fab_background_open
            handler.postDelayed(resetSuppressionRunnable, 250L)
            return
        }
        controlsVisible.value = false
        fabStream.value = R.drawable.ic_reader_controls_open
        fabBackgroundStream.value = R.drawable.reader_fab_background_closed
        handler.postDelayed(resetSuppressionRunnable, 250L)
    }

    /**
     * Selecting a size marks its own icon as selected and the other two as plain. Selecting SMALL,
     * for example, gives SMALL's selected drawable, the plain NORMAL and LARGE drawables, and
     * SMALL's scale. Repeating the current size does nothing.
     */
    private fun setTextSize(size: TextSize) {
        if (textSize != size) {
            textSize = size
            smallTextStream.value = if (size === TextSize.SMALL) size.drawableResIdSelected else TextSize.SMALL.drawableResId
            normalTextStream.value = if (textSize === TextSize.NORMAL) textSize!!.drawableResIdSelected else TextSize.NORMAL.drawableResId
            largeTextStream.value = if (textSize === TextSize.LARGE) textSize!!.drawableResIdSelected else TextSize.LARGE.drawableResId
            textScaleStream.value = textSize!!.scale
        }
    }

    /**
     * Called after each prerequisite arrives, so the last one to arrive triggers loading. Without
     * EPUB media overlays the player is not awaited; with them, playerStream must also be set.
     */
    internal fun checkPlaybackReady() {
        if (userBookInfo.value != null && publicationStream.value != null
            && chaptersStream.value != null && pageTimeline != null
        ) {
            if (!publicationStream.value!!.availableSyncMediaFormats.contains(SyncMediaFormat.EPUB_MEDIA_OVERLAY)
                || playerStream.value != null
            ) {
                onBookLoaded()
            }
        }
    }

    /**
     * Nothing happens if the index is already shown; otherwise the page is applied with playback
     * resumption allowed.
     */
    private fun setCurrentPage(position: Int, jumpToPage: Boolean) {
        val current = pageStream.value
        if (current != null && current.index == position) return
        applyPageIndex(PageIndex(position), true, jumpToPage)
    }

    /**
     * Removes any pending hide and publishes autoHide false immediately.
     */
    private fun cancelAutoHide() {
        handler.removeCallbacks(hideRunnable)
        autoHideStream.value = false
    }

    /**
     * Restarts the 5 s timer: autoHide is true now and turns false unless another interaction
     * calls this again within 5000 ms.
     */
    private fun scheduleAutoHide() {
        handler.removeCallbacks(hideRunnable)
        autoHideStream.value = true
        handler.postDelayed(hideRunnable, 5000L)
    }

    /**
     * When system audio is muted, playBlocked fires and the player is not started.
     */
    private fun updateSyncState(player: SyncMediaPlayer) {
        if (AudioVolumeUtils.isMuted(getApplication())) {
            playBlockedEvent.call()
            return
        }
        isPlaying.value = true
        readingController.logPlayAction()
        player.play()
    }

    /**
     * Throws IllegalStateException carrying the current state, for example "Current state:
     * INITIALIZING".
     */
    private fun checkInitialized() {
        check(stateStream.value == State.INITIALIZED) { "Current state: " + stateStream.value }
    }

    /**
     * Notifies the controller, clears any word highlight, then publishes the page. Playback
     * resumes only outside SSO, when the caller allows it and isPlaying is true. The locator jump
     * is asynchronous.
     */
    private fun applyPageIndex(position: PageIndex, resumePlayback: Boolean, jumpToPage: Boolean) {
        readingController.onPageChanged(position.index)
        highlightedSegment.value = null
        pageStream.value = position
        if (!readingController.isSso() && resumePlayback && isPlaying.value == true) {
            playerStream.value?.play()
        }
        if (jumpToPage) {
            jumpBookToPage(position.index)
        }
    }

    /**
     * Returns false for a missing player.
     */
    private fun isPlayerReady(player: SyncMediaPlayer?): Boolean {
        if (player == null) return false
        return !player.paused && player.ready
    }

    /**
     * Closes the player first, while readingEngine is still available to destroy it. It then
     * releases the descriptor and unloads each publication, ignoring IllegalStateException from
     * unloading.
     */
    private fun closeResources() {
        closePlayer()
        pageTimeline = null
        fileDescriptor?.close()
        fileDescriptor = null
        readingEngine?.readerPublications?.forEach { publication ->
            try {
                readingEngine?.unloadPublication(publication)
            } catch (ignore: IllegalStateException) {
            }
        }
    }

    /**
     * Pauses, destroys the player through the engine, then publishes null so that
     * checkPlaybackReady and the click handlers see no player.
     */
    private fun closePlayer() {
        val player = playerStream.value
        if (player != null) {
            player.pause()
            isPlaying.value = false
            readingEngine?.destroySyncMediaPlayer(player)
            playerStream.value = null
        }
    }

    /**
     * Reads pageTimeline inside the coroutine and returns quietly if it is null. A failed lookup
     * is recorded without setting ERROR.
     */
    private fun jumpBookToPage(index: Int) {
        viewModelScope.launch {
            val timeline = pageTimeline ?: return@launch
            when (val result = timeline.fetchLocator(index)) {
                is TelnetroResult.Success -> locatorLiveData.value = result.data
                is TelnetroResult.Error -> reportError(result.exception, false)
            }
        }
    }

    /**
     * Waits the platform's medium animation time before finishing initialization.
     */
    private fun onBookLoaded() {
        handler.postDelayed(
            { finishInitialization() },
            getApplication<Application>().resources.getInteger(android.R.integer.config_mediumAnimTime).toLong()
        )
    }

    /**
     * userBookInfo.value is non-null here because checkPlaybackReady required it. If lastPageIndex
     * is 12 and audio is not muted, the book jumps to page 12 without resuming, fires the resume
     * prompt and calls onViewResumed(false). If audio is muted, it resumes on page 12 directly. A
     * saved index of 0 starts at page 0 without a jump.
     */
    private fun finishInitialization() {
        // Falls back to 0 pages when pageIndexStream has no value.
        readingController.setPageCount(pageIndexStream.value ?: 0)
        stateStream.value = State.INITIALIZED
        var resumePrompted = false
        if (userBookInfo.value!!.lastPageIndex > 0) {
            if (isSystemAudioMuted) {
                applyPageIndex(PageIndex(userBookInfo.value!!.lastPageIndex), true, true)
            } else {
                applyPageIndex(PageIndex(userBookInfo.value!!.lastPageIndex), false, true)
                resumePromptEvent.call()
                resumePrompted = true
            }
        } else {
            applyPageIndex(PageIndex(0), true, false)
        }
        // Narration flags come from the book's feature list, not from the publication.
        val hasNarration = book.features.contains(BookFeature.NARRATION)
        narrationStream.value = hasNarration
        narrationVisible.value = hasNarration
        if (isViewActive) {
            onViewResumed(!resumePrompted)
        }
    }

    /**
     * Hides the controls, restarts the controller session, stops playback and clears the
     * highlight, then fires bookEnd once.
     */
    private fun stopAndReset() {
        if (controlsVisible.value == true) {
            controlsVisible.value = false
        }
        readingController.restartFullSession()
        isPlaying.value = false
        playerStream.value?.pause()
        highlightedSegment.value = null
        bookEndEvent.call()
    }

    /**
     * Publishes the page without notifying the controller. In characters-only books it also shows
     * the current chapter title for 1.5 s, restarting that timer on each scroll.
     */
    fun onPageScrolling(position: Int) {
        checkInitialized()
        scheduleAutoHide()
        pageStream.value = PageIndex(position)
        if (isCharactersOnly() && chapterTitles.isNotEmpty()) {
            val entry = chapterTitles.floorEntry(position)
            if (entry != null) {
                bookmarkLocator.value = entry.value
                bookmarkVisible.value = true
                handler.removeCallbacks(bookmarkRunnable)
                handler.postDelayed(bookmarkRunnable, 1500L)
            }
        }
    }

    /**
     * Turning to the last index ends the book instead of applying the page. With 20 pages, index
     * 19 calls stopAndReset. Unlike most handlers, this does not call checkInitialized.
     */
    fun onPageTurned(index: Int) {
        if (index == readingController.getPageCount() - 1) {
            stopAndReset()
            return
        }
        applyPageIndex(PageIndex(index), true, true)
    }

    fun onReaderTouched() {
        checkInitialized()
        scheduleAutoHide()
    }

    fun onEndScreenClosed() {
        readingController.getEndActions().exitReader()
    }

    /**
     * Restarts the book at page 0, jumping the view and resuming playback if the play intent is
     * set.
     */
    fun onReadAgain() {
        readingController.getEndActions().onReadAgain()
        applyPageIndex(PageIndex(0), true, true)
    }

    fun onEndScreenNext() {
        readingController.getEndActions().onBackToBooks()
    }

    /**
     * Auto-hide is scheduled only once the book is INITIALIZED and not paused.
     */
    fun onViewResumed(notifyController: Boolean) {
        isViewActive = true
        if (notifyController) {
            readingController.getNavigationActions().resumeFromPause()
        }
        if (stateStream.value == State.INITIALIZED) {
            if (pausedFlag.value == true) {
                return
            }
            scheduleAutoHide()
        }
    }

    fun onControlsTouched() {
        checkInitialized()
        scheduleAutoHide()
    }

    fun onEndScreenDismissed() {
        cancelAutoHide()
        readingController.getEndActions().dismissExitCard()
        // Unpauses without suppressing input, and without restarting playback.
        if (pausedFlag.value == true) {
            updatePlayState(false, false)
        }
    }

    /**
     * Floor lookup: with {0:1, 500:2}, position 730 returns 2. Any position below the lowest key,
     * or an empty map, returns 0.
     */
    fun getPageNumber(position: Int): Int {
        return playbackPositions.floorEntry(position)?.value ?: 0
    }

    fun onResumeDialogShown() {
        readingController.resumeDialogTracker.onShown()
    }

    fun onSettingsClicked() {
        readingController.menuTracker.onSettingsClicked()
    }

    /**
     * Speed changes only while the player is actually playing and input is not suppressed. The
     * rate is applied to the player before the icon is updated.
     */
    fun onSpeedClicked() {
        checkInitialized()
        val player = playerStream.value
        if (player != null) {
            scheduleAutoHide()
            val playing = isPlayerReady(player)
            if (!inputSuppressed && playing) {
                val speed = readingController.nextSpeed(playbackSpeed)
                player.playbackRate = speed.speed
                updatePlaybackRate(playing, speed)
            }
        }
    }

    /**
     * Goes back to page 0, jumping the view and resuming playback if the play intent is set.
     */
    fun onStartOver() {
        readingController.resumeDialogTracker.onStartOver()
        applyPageIndex(PageIndex(0), true, true)
    }

    /**
     * Toggles pause. Unpausing re-arms auto-hide; pausing cancels it and pauses the player. Both
     * paths suppress input, which is reset after 250 ms.
     */
    fun onMenuClicked() {
        checkInitialized()
        if (!inputSuppressed) {
            if (pausedFlag.value == true) {
                scheduleAutoHide()
                updatePlayState(false, true)
            } else {
                cancelAutoHide()
                updatePlayState(true, true)
            }
            handler.postDelayed(resetSuppressionRunnable, 250L)
        }
    }

    /**
     * Auto-hide is re-armed even when the tap itself is ignored. The controller is told about
     * visibility before the FAB animation state changes.
     */
    fun onFabClicked() {
        checkInitialized()
        scheduleAutoHide()
        if (!inputSuppressed) {
            if (controlsVisible.value == true) {
                readingController.setControlsVisible(false)
                updateFabState(false)
                return
            }
            readingController.setControlsVisible(true)
            updateFabState(true)
        }
    }

    /**
     * Acts unless the controls are explicitly hidden; a null value counts as shown. In
     * characters-only books the page number is mapped back to its position: with {0:1, 500:2},
     * page 2 selects position 500, and an unknown page does nothing.
     */
    fun onPageSelected(pageNumber: Int) {
        checkInitialized()
        if (controlsVisible.value != false) {
            if (isCharactersOnly()) {
                val entry = playbackPositions.entries.firstOrNull { it.value == pageNumber }
                val key = entry?.key
                if (key != null) {
                    setCurrentPage(key, true)
                }
                return
            }
            setCurrentPage(pageNumber, true)
        }
    }

    /**
     * Ignored while input is suppressed or when the size is already the current one.
     */
    fun onTextSizeSelected(size: TextSize) {
        checkInitialized()
        scheduleAutoHide()
        if (!inputSuppressed && size != textSize) {
            setTextSize(size)
        }
    }

    fun onReadingStarted() {
        readingController.startReading(true)
    }

    fun shouldShowTutorial(): Boolean {
        return readingController.tryConsumeFirstPrompt()
    }

    /**
     * Any previous search is disposed first. An empty result also fires searchDone, while a
     * failure clears the word, publishes an empty result and fires searchDone. The searching flag
     * is set on subscribe and cleared on success and in the finally step.
     */
    fun performSearch(query: String) {
        clearSearchResults()
        currentSearchWord = query
        searchDisposable = readingController.lookupWord(query)
            .doOnBeforeSubscribe { searchingFlag.value = true }
            .doOnAfterSuccess { result ->
                searchingFlag.value = false
                searchResultStream.value = result
                if (result.isEmpty()) {
                    searchDone.call()
                }
            }
            .doOnAfterError {
                currentSearchWord = ""
                searchResultStream.value = DictionaryData.empty()
                searchDone.call()
            }
            .doOnAfterFinally { searchingFlag.value = false }
            .subscribe()
    }

    fun shouldShowRating(): Boolean {
        return readingController.tryConsumeSecondPrompt()
    }

    /**
     * Releases anything from an earlier call before opening the cached book file read-only. A
     * missing file sets ERROR. Loading is asynchronous: the success callback publishes the
     * publication, starts the player setup or checks readiness directly, and starts building the
     * page timeline. A failure wraps any non-Exception throwable in RuntimeException and sets
     * ERROR.
     */
    fun initialize(readingEngine: ReadingSystemEngine) {
        closeResources()
        this.readingEngine = readingEngine
        val sessionOptions = ReadingSessionOptions(book.id, userId)
        val file = File(BookDownloadCache.getStorageKey(book))
        try {
            mContentResolver = getApplication<Application>().contentResolver
            fileDescriptor = mContentResolver.openFileDescriptor(Uri.fromFile(file), "r")
            val engine = this.readingEngine
            if (engine != null) {
                val dataSource = ParcelFileDescriptorDataSource(fileDescriptor!!)
                // The CSS makes WebKit's tap highlight transparent on every element.
                val customCss = EpubReaderPublicationCustomCssOptions(
                    false,
                    listOf("* {-webkit-tap-highlight-color: transparent !important;}")
                )
                val publicationOptions = EpubReaderPublicationOptions(customPublicationCss = customCss)
                engine.loadEpub(
                    EpubRandomAccessDataSourceLoadConfig(
                        dataSource,
                        sessionOptions,
                        publicationOptions,
                        ArrayList(),
                        ZipResourceProviderOptions()
                    ),
                    { loaded ->
                        val publication = loaded as EpubReaderPublication
                        val hasOverlays =
                            publication.availableSyncMediaFormats.contains(SyncMediaFormat.EPUB_MEDIA_OVERLAY)
                        publicationStream.value = publication
                        if (hasOverlays) {
                            // The player is created asynchronously and stored before readiness is
                            // re-checked.
                            viewModelScope.launch { InitializeSyncMediaTimelineCoroutine(publication, this@EpubBookContentsViewModel).run() }
                        } else {
                            checkPlaybackReady()
                        }
                        // For example, units {CHARACTERS} give true, and {PAGES, CHARACTERS} give
                        // false.
                        charactersOnly =
                            !publication.availableContentPositionTimelineUnits.contains(ContentPositionTimelineUnit.PAGES) && publication.availableContentPositionTimelineUnits.contains(
                                ContentPositionTimelineUnit.CHARACTERS
                            )
                        viewModelScope.launch { InitializeContentPositionTimelineCoroutine(publication, this@EpubBookContentsViewModel).run() }
                    },
                    { e -> reportError(e as? Exception ?: RuntimeException(e), true) })
            }
        } catch (e: FileNotFoundException) {
            reportError(e, true)
        }
    }

    /**
     * Stops every pending handler task and releases the player, descriptor and publications.
     */
    override fun onCleared() {
        readingController.release()
        handler.removeCallbacksAndMessages(null)
        userBookInfo.removeObserver(userBookInfoObserver)
        closeResources()
    }

    /**
     * Also cancels an in-flight lookup, so its later callbacks no longer run.
     */
    fun clearSearchResults() {
        currentSearchWord = ""
        searchResultStream.value = DictionaryData.empty()
        searchDisposable?.dispose()
        searchDisposable = null
    }

    fun isCharactersOnly(): Boolean {
        return charactersOnly
    }

    fun hasLanguage(): Boolean {
        return book.language.isNotEmpty()
    }

    fun onEndScreenAnswer(correct: Boolean, skipped: Boolean, answer: String) {
        readingController.getEndActions().onAnswer(correct, skipped, answer)
    }

    fun getContentLocation(locator: SimpleLocatorData): ContentLocation? {
        val publication: ReaderPublication? = publicationStream.value
        return publication?.getContentLocation(locator)
    }

    /**
     * Runs on the IO dispatcher and returns the cached timeline when there is one. A failed build
     * returns null without caching, so the next call tries again. A missing publication also
     * returns null.
     */
    suspend fun getContentPositionTimelineWords(): ContentPositionTimeline? = withContext(Dispatchers.IO) {
        if (wordTimeline != null) {
            return@withContext wordTimeline
        }
        val options = EpubContentPositionTimelineOptions.Words()
        val publication = publicationStream.value ?: return@withContext null
        when (val result = publication.createContentPositionTimeline(publication.spine, options)) {
            is TelnetroResult.Success -> result.data.also { wordTimeline = it }
            is TelnetroResult.Error -> null
        }
    }

    /**
     * The return value is the controller's SSO flag.
     */
    fun onBackPressed(): Boolean {
        readingController.stopReading()
        return readingController.isSso()
    }

    fun onEndScreenShown() {
        readingController.getEndActions().onShown()
    }

    /**
     * pageStream has a value here because finishInitialization applied a page before firing the
     * resume prompt. The page is reapplied without a jump, so playback restarts in AUTO_READ mode.
     */
    fun onContinueReading() {
        readingController.resumeDialogTracker.onContinue()
        if (readingController.getReadingMode() == ReadingMode.AUTO_READ) {
            isPlaying.value = true
        }
        applyPageIndex(pageStream.value!!, true, false)
    }

    /**
     * Only clears auto-hide; nothing happens while input is suppressed.
     */
    fun hideControls() {
        checkInitialized()
        if (!inputSuppressed) {
            cancelAutoHide()
        }
    }

    fun onHelpClicked() {
        readingController.menuTracker.onHelpClicked()
    }

    fun onMenuClosed() {
        readingController.menuTracker.onClosed()
    }

    fun onMenuToggle(enabled: Boolean) {
        if (enabled) {
            readingController.menuTracker.onToggleOn()
            return
        }
        readingController.menuTracker.onToggleOff()
    }

    /**
     * Builds a fresh word timeline on each call rather than using the cache. The tapped locator is
     * mapped to a word position p, and the one-word range [p, p+1) is turned back into a locator.
     * Any timeline failure returns (null, ""), while a failed text fetch returns the locator with
     * empty text.
     */
    suspend fun getEpubTextWordClicked(locator: SimpleLocatorData): Pair<SimpleLocatorData?, String> = withContext(Dispatchers.IO) {
        val options = EpubContentPositionTimelineOptions.Words()
        val publication = publicationStream.value ?: return@withContext Pair(null, "")
        val timeline = when (val timelineResult = publication.createContentPositionTimeline(publication.spine, options)) {
            is TelnetroResult.Success -> timelineResult.data
            is TelnetroResult.Error -> return@withContext Pair(null, "")
        }
        val position = when (val positionResult = timeline.fetchTimelinePosition(locator)) {
            is TelnetroResult.Success -> positionResult.data.toInt()
            is TelnetroResult.Error -> return@withContext Pair(null, "")
        }
        val rangeLocator = when (val rangeResult = timeline.fetchLocatorAsRange(position, position + 1)) {
            is TelnetroResult.Success -> rangeResult.data
            is TelnetroResult.Error -> return@withContext Pair(null, "")
        }
        val contentResolver = publication.getContentLocation(rangeLocator).contentResolver
        var text = ""
        when (val textResult = contentResolver?.fetchTextContent()) {
            is TelnetroResult.Success -> text = textResult.data
            is TelnetroResult.Error, null -> {
            }
        }
        Pair(rangeLocator, text)
    }

    fun onMenuOpened() {
        readingController.menuTracker.onOpened()
    }

    fun getReadingSessionId(): String {
        return readingController.getSessionId()
    }

    /**
     * In SSO mode reaching the last page is ignored; otherwise the book ends.
     */
    fun onLastPageReached() {
        if (readingController.isSso()) {
            return
        }
        stopAndReset()
    }

    /**
     * The view has already moved, so no locator jump is made. In characters-only books the range's
     * start position becomes the page, resolved asynchronously through the page timeline.
     */
    fun onPageSelectedBySwiping(index: Int, rangeLocator: SimpleLocatorData) {
        checkInitialized()
        if (isCharactersOnly()) {
            viewModelScope.launch {
                val timeline = pageTimeline ?: return@launch
                when (val result = timeline.fetchTimelineRange(rangeLocator)) {
                    is TelnetroResult.Success -> setCurrentPage(result.data.start, false)
                    is TelnetroResult.Error -> reportError(result.exception, false)
                }
            }
            return
        }
        setCurrentPage(index, false)
    }

    /**
     * Playback is stopped only after initialization, since no player is usable before then.
     */
    fun onViewPaused() {
        isViewActive = false
        readingController.handleBackground()
        if (stateStream.value == State.INITIALIZED) {
            isPlaying.value = false
            playerStream.value?.pause()
        }
    }

    /**
     * Re-arms auto-hide, then toggles between playing and paused. Starting is refused with
     * playBlocked when system audio is muted.
     */
    fun onPlayPauseClicked() {
        checkInitialized()
        val player = playerStream.value
        if (player != null) {
            scheduleAutoHide()
            if (!inputSuppressed) {
                if (isPlayerReady(player)) {
                    pausePlayback(player)
                    return
                }
                updateSyncState(player)
            }
        }
    }

    private inner class PlayerEventListener : OnSyncMediaPlayerEventListener {
        /**
         * Ends the book only when the narration ends on the second-to-last page. With 20 pages,
         * page index 18 triggers stopAndReset.
         */
        override fun onEndReached() {
            val page = pageStream.value
            if (page != null && page.index == readingController.getPageCount() - 2) {
                stopAndReset()
            }
        }

        /**
         * Any player error moves the screen to ERROR, and the play icons are refreshed from the
         * player.
         */
        override fun onError(event: SyncMediaErrorEngineEventData) {
            stateStream.value = State.ERROR
            updatePlaybackState()
        }

        override fun onPaused() {
            updatePlaybackState()
        }

        override fun onPlay() {
            updatePlaybackState()
        }

        /**
         * Refreshes only when the player's readiness disagrees with isPlaying.
         */
        override fun onReady() {
            if (isPlayerReady(playerStream.value) != isPlaying.value) {
                updatePlaybackState()
            }
        }

        /**
         * Chains segment, first EPUB text ref, chapter by spine index, and finally the media entry
         * whose "#" + wordUUID equals the ref selector; for example, selector "#w12" matches
         * wordUUID "w12". If any step is missing, the previous highlight stays.
         */
        override fun onSegmentActive(event: SyncMediaSegmentActiveEngineEventData) {
            val segment = syncMediaTimeline?.segments?.getOrNull(event.segmentIndex) ?: return
            val ref = segment.refs.firstOrNull { it is EpubSyncMediaTextRef } ?: return
            val chapter = chaptersStream.value?.getOrNull(segment.readerDocumentIndexInSpine) ?: return
            val entry = chapter.mediaInfo.firstOrNull {
                "#" + it.wordUUID == (ref as EpubSyncMediaTextRef).selector
            }
            if (entry != null) {
                highlightedSegment.value = entry
            }
        }

        override fun onReaderViewSynchronizationStateChanged(state: SyncMediaReaderViewSynchronizationStateData) {
        }

        override fun onSeeked(event: SyncMediaEngineEventData) {
        }

        override fun onSeeking(event: SyncMediaEngineEventData) {
        }

        override fun onSegmentDurationChanged(event: SyncMediaSegmentDurationChangedEngineEventData) {
        }

        override fun onSegmentFinished(event: SyncMediaEngineEventData) {
        }

        override fun onTimelinePositionChanged(timelinePositionData: SyncMediaTimelinePositionData, timelinePosition: Int) {
        }

        override fun onWaiting(event: SyncMediaWaitingEngineEventData) {
        }
    }

    private val dictionaryMode = MutableLiveData<Boolean>()

    /**
     * Tap mode: while it is on, a tapped word is looked up in the dictionary.
     */
    val dictionaryVisible: LiveData<Boolean>
        get() = dictionaryMode

    /**
     * Unset counts as off.
     */
    fun isDictionaryEnabled(): Boolean = dictionaryMode.value == true

    /**
     * The tap-mode button turns tap mode on and off.
     */
    fun onPreviousClicked() {
        // An unset mode counts as off, so the first press turns it on; the new value is reported
        // to the menu tracker.
        val enabled = dictionaryMode.value != true
        dictionaryMode.value = enabled
        onMenuToggle(enabled)
    }

    /**
     * Has no equals override, so pages are compared through index, as setCurrentPage does.
     */
    class PageIndex(val index: Int)

    /**
     * INITIALIZING until finishInitialization, then INITIALIZED; ERROR can be set from loading,
     * observer, or player failures.
     */
    enum class State {
        INITIALIZING, INITIALIZED, ERROR
    }

    companion object
}
