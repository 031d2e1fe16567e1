/*
 * Drives the reading engine inside a Robolectric activity whose web view is shadowed by
 * RendererStandIn, which answers the engine's bridge requests from a map of canned JSON and
 * accepts notifications pushed to it with notify. Each test opens the test EPUB as a
 * file-descriptor data source and then exercises one engine job: the licence event on the first
 * reading position, the synced-audio player and its range events, a request left unanswered when
 * the render process dies, and a link to a missing document. Engine calls run as coroutines on
 * Dispatchers.Main, so nothing progresses until run or idle pumps the main looper.
 */
package reader

import android.Manifest
import android.app.Activity
import android.os.Looper
import android.os.ParcelFileDescriptor
import app.reader.bridge.LicenseOptionsProvider
import com.telnetro.core.io.ParcelFileDescriptorDataSource
import com.telnetro.core.io.TelnetroResult
import com.telnetro.core.io.TestEpub
import com.telnetro.readingsystem.base.EpubRandomAccessDataSourceLoadConfig
import com.telnetro.readingsystem.base.EpubReaderPublication
import com.telnetro.readingsystem.base.LicenseEngineEventData
import com.telnetro.readingsystem.base.ReadingSessionOptions
import com.telnetro.readingsystem.base.Renderer
import com.telnetro.readingsystem.base.SyncMediaPlaybackRangeOptions
import com.telnetro.readingsystem.base.SyncMediaRangeEngineEventData
import com.telnetro.readingsystem.base.SyncMediaRangePlaybackRemoveReason
import com.telnetro.readingsystem.base.SyncMediaSegmentActiveEngineEventData
import com.telnetro.readingsystem.base.SyncMediaTimeline
import com.telnetro.readingsystem.base.SyncMediaTimelinePositionData
import com.telnetro.readingsystem.base.SyncMediaTimelineRangeData
import com.telnetro.readingsystem.base.TelnetroReaderFramework
import com.telnetro.readingsystem.base.TelnetroReadingSystemView
import com.telnetro.readingsystem.exception.ExceptionMessage
import java.lang.reflect.Proxy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import license.SharedLicenceServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import stubserver.RendererStandIn
import testsupport.await

/**
 * The engine's jobs that reading a book from the start (`bookcontents.ReadingJourneyTest`) doesn't show: the licence
 * check on the first reading position and the synced audio player, with the web renderer's stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RendererStandIn::class])
class EngineJobsTest {
    /**
     * Gives each test a fresh directory for the EPUB file, removed when the test ends.
     */
    @get:Rule
    val folder = TemporaryFolder()
    private lateinit var view: TelnetroReadingSystemView
    private lateinit var renderer: RendererStandIn
    /**
     * A getter, so each use asks the current test's view for its engine rather than holding one
     * from an earlier setUp.
     */
    private val engine get() = view.getReadingSystemEngine()

    @Before
    fun setUp() {
        // Accessing the property initialises SharedLicenceServer before the engine makes any
        // licence check.
        SharedLicenceServer.server
        // Licence options are set only when none are held, so options already set in this process
        // are left as they are.
        if (LicenseOptionsProvider.apiKey == null) {
            TelnetroReaderFramework.setLicenseOptions("YOUR_TELNETRO_LICENSE_KEY", "YOUR_TELNETRO_LICENSE_TOKEN")
        }
        // setup() takes the activity to the resumed state; INTERNET is granted on the shadowed
        // application so that permission checks made by the view succeed.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        shadowOf(activity.application).grantPermissions(Manifest.permission.INTERNET)
        view = TelnetroReadingSystemView(activity).also { activity.setContentView(it) }
        // Shadow.extract returns the RendererStandIn that @Config installs for this web view; the
        // tests give it answers and read back what the engine sent through it.
        renderer = Shadow.extract(view.getWebView())
    }

    @After
    fun tearDown() = view.destroy()

    /** Runs an engine call on the main thread, as the app does, until the renderer has answered it. */
    private fun <T> run(block: suspend () -> T): T {
        // The coroutine is only queued on the main looper; await, asked to idle that looper, keeps
        // pumping it until the deferred has completed, and runBlocking then only collects the
        // value or rethrows the failure.
        val result = CoroutineScope(Dispatchers.Main).async { block() }
        await("the engine call", idleMainLooper = true) { result.isCompleted }
        return runBlocking { result.await() }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Opens the test EPUB as the reading screen does: its file as a data source, under the book's session. */
    private fun open(): EpubReaderPublication {
        // A read-only descriptor on the EPUB file that TestEpub provides under the temporary
        // folder.
        val fd = ParcelFileDescriptor.open(TestEpub.file(folder.root), ParcelFileDescriptor.MODE_READ_ONLY)
        // The session options give the book id "b-1" and the user id "u-child" under which the
        // reading session is opened.
        val config = EpubRandomAccessDataSourceLoadConfig(ParcelFileDescriptorDataSource(fd), ReadingSessionOptions("b-1", "u-child"))
        // The cast relies on an EPUB data-source configuration producing an EpubReaderPublication.
        return run { engine.loadEpub(config) } as EpubReaderPublication
    }

    @Test
    fun theLicenceCheckStartsOnTheFirstReadingPositionAndIsRefused() {
        // recorder appends each licence callback here as its method name with its first argument.
        val licence = mutableListOf<Pair<String, Any?>>()
        engine.addOnLicenseEventListener(recorder(licence))
        val publication = open()
        val readerView = engine.readerView
        readerView.addRenderer(Renderer.SinglePageSwipe(), null)
        readerView.readerDocuments = publication.spine
        // Loading the book and attaching its documents produce no licence event by themselves.
        assertTrue(licence.isEmpty())

        assertTrue(run { readerView.goToStart() } is TelnetroResult.Success) // the page reports its first reading position
        // The licence event follows the position report asynchronously, so the test waits for it
        // instead of checking at once.
        await("the licence check", idleMainLooper = true) { licence.isNotEmpty() }
        // single() also fails if more than one licence event arrived.
        val (event, data) = licence.single()
        assertEquals("onLicenseReadingSessionBlocked", event)
        // The configured key is refused, so the session is blocked with this reason.
        assertEquals("INVALID_LICENSE_API_KEY", (data as LicenseEngineEventData).reason)
    }

    /** The test EPUB's media overlay timeline as the renderer makes it: two segments of its one audio file. */
    private fun syncMediaTimeline(): SyncMediaTimeline {
        val publication = open()
        // The canned answer describes one audio file of 2500 ms and the first spine document,
        // split into two segments: 0 to 1200 ms for "#w1" and 1200 to 2500 ms for "#w2", each
        // built by segment().
        renderer.answers["IReaderPublicationCreateEpubSyncMediaTimelineRequest"] = { """{"type":"IReaderPublicationCreateEpubSyncMediaTimelineResponse",
            "syncMediaTimelineData":{"approximateDurationMs":2500,"mediaObjectRefTypes":["AUDIO","MO_TEXT"],"publicationHashSignature":"test-book",
            "readerDocumentIndexes":[0],"readerPublicationDefaultLocatorUrl":"OEBPS/c1.xhtml","syncMediaFormat":"EPUB_MEDIA_OVERLAY",
            "mediaObjects":[{"durationMs":2500,"resourceMetadata":{"url":"OEBPS/audio/c1.mp3"}},{"durationMs":null,"resourceMetadata":{"url":"OEBPS/c1.xhtml"}}],
            "segments":[${segment(0, 1200, "#w1")},${segment(1200, 2500, "#w2")}]}}""" }
        // Casting to Success throws if the engine returned an error, which fails the test at this
        // point.
        return (run { publication.createMediaOverlaySyncMediaTimeline(publication.spine) } as TelnetroResult.Success).data
    }

    @Test
    fun theEndOfAPlaybackRangeGoesToTheRangeListenersNotToThePlayersEnd() {
        // Creates a player for the two-segment timeline; the renderer learns of it only once the
        // main looper runs.
        val player = (engine.createSyncMediaPlayer(syncMediaTimeline()) as TelnetroResult.Success).data
        val events = mutableListOf<Pair<String, Any?>>()
        val rangeEvents = mutableListOf<Pair<String, Any?>>()
        player.addOnSyncMediaPlayerEventListener(recorder(events))
        player.addOnSyncMediaRangeEventListener(recorder(rangeEvents))
        // As a tapped word is played: its segment alone.
        val range = SyncMediaTimelineRangeData(start = SyncMediaTimelinePositionData(1, 0), end = SyncMediaTimelinePositionData(1, 1300))
        // The range covers segment 1 from offset 0 to 1300 ms, which is that segment's whole
        // duration of 2500 - 1200 ms.
        assertTrue(player.setPlaybackRange(range, SyncMediaPlaybackRangeOptions()) is TelnetroResult.Success)
        player.play()
        // Idling sends the engine's create-player and play notifications to the renderer.
        idle()

        // The id the engine gave this player, which the notifications below must carry to reach
        // it.
        val playerId = renderer.sent("IReadingSystemEngineCreateSyncMediaPlayerNotification").single()["playerId"]
        // The same range as set above, with the id 1 under which the notifications report it.
        val rangeJson = """{"id":1,"options":{},"range":{"start":{"segmentIndex":1,"offsetWithinSegmentMs":0},"end":{"segmentIndex":1,"offsetWithinSegmentMs":1300}}}"""
        // The renderer reports first that the range end was reached and then that the range was
        // removed because of that; the listeners are expected to see them in this order.
        renderer.notify("""{"type":"ISyncMediaRangeEndReachedNotification","playerId":$playerId,"event":{"type":"syncMediaRangeEndReached",
            "approximateElapsedTimeMs":2500,"syncMediaTimelinePosition":{"segmentIndex":1,"offsetWithinSegmentMs":1300},"playbackRange":$rangeJson}}""")
        renderer.notify("""{"type":"ISyncMediaRangeRemovedNotification","playerId":$playerId,"event":{"type":"syncMediaRangeRemoved",
            "approximateElapsedTimeMs":2500,"syncMediaTimelinePosition":{"segmentIndex":1,"offsetWithinSegmentMs":1300},"playbackRange":$rangeJson,
            "reason":"END_REACHED"}}""")
        idle()
        // Both notifications reach the range listener, in the order they were sent.
        assertEquals(listOf("onRangeEndReached", "onRangeRemoved"), rangeEvents.map { it.first })
        assertEquals(SyncMediaRangePlaybackRemoveReason.END_REACHED, (rangeEvents[1].second as SyncMediaRangeEngineEventData).reason)
        // Reaching the end of a range is not reported to the player's listener as the end of
        // playback.
        assertFalse(events.any { it.first == "onEndReached" })
        // Once the range is removed, the player no longer holds a playback range.
        assertNull(player.playbackRange)
    }

    @Test
    fun aRequestStillAwaitingItsAnswerWhenTheRendererIsGoneEndsInAnError() {
        // The answer below runs when the navigation request reaches the renderer; it reports the
        // render process as gone before returning, so the engine must fail the request that is
        // still pending.
        val publication = open()
        // The renderer's process dies while it holds the request; its answer never reaches the engine.
        renderer.answers["IReaderPublicationNavigationRequest"] = {
            renderer.webViewClient.onRenderProcessGone(view.getWebView(), null)
            """{"type":"IReaderPublicationNavigationResponse","publicationNavigation":{"navigationCollections":[]}}"""
        }
        // run returns once the deferred has completed, here with an Error result rather than a
        // thrown exception.
        val result = run { publication.fetchPublicationNavigation() }
        assertEquals(ExceptionMessage.BRIDGE_DESTROYED, (result as TelnetroResult.Error).exception.message)
    }

    @Test
    fun theSyncedAudioTimelineGetsAPlayerOnTheRendererWhoseEventsReachTheApp() {
        // The timeline comes from the canned answer that syncMediaTimeline installs, so it has the
        // two segments built there.
        val timeline = syncMediaTimeline()
        assertEquals(2, timeline.segments.size)
        val player = (engine.createSyncMediaPlayer(timeline) as TelnetroResult.Success).data
        val events = mutableListOf<Pair<String, Any?>>()
        player.addOnSyncMediaPlayerEventListener(recorder(events))
        // play() only queues a notification; idle() below delivers it together with the
        // create-player notification.
        player.play()
        idle()

        // The renderer is told of the player, for the timeline it made, before the player's commands.
        val created = renderer.sent("IReadingSystemEngineCreateSyncMediaPlayerNotification").single()
        // The player is created for the id the engine gave the timeline when it asked for it, and
        // play is addressed to that same player.
        assertEquals(renderer.sent("IReaderPublicationCreateEpubSyncMediaTimelineRequest").single()["syncMediaTimelineId"], created["syncMediaTimelineId"])
        assertEquals(created["playerId"], renderer.sent("ISyncMediaPlayNotification").single()["playerId"])

        // Elapsed 1300 ms is segment 1's start at 1200 ms plus the 100 ms offset within it.
        renderer.notify("""{"type":"ISyncMediaSegmentActiveNotification","playerId":${created["playerId"]},"event":{"type":"syncMediaSegmentActive",
            "approximateElapsedTimeMs":1300,"syncMediaTimelinePosition":{"segmentIndex":1,"offsetWithinSegmentMs":100},"segmentIndex":1,"targets":[]}}""")
        idle()
        // The segment index from the notification reaches the app's listener unchanged.
        assertEquals(1, (events.single { it.first == "onSegmentActive" }.second as SyncMediaSegmentActiveEngineEventData).segmentIndex)

        // Destroying the player sends the renderer a destroy notification for the same player id.
        engine.destroySyncMediaPlayer(player)
        idle()
        assertEquals(created["playerId"], renderer.sent("IReadingSystemEngineDestroySyncMediaPlayerNotification").single()["playerId"])
    }

    @Test
    fun aLinkToADocumentTheViewCannotShowLeavesThePageWithoutAnUncaughtError() {
        // Prepares the page as in the licence test: one swipe renderer over the spine, at its
        // start.
        val publication = open()
        val readerView = engine.readerView
        readerView.addRenderer(Renderer.SinglePageSwipe(), null)
        readerView.readerDocuments = publication.spine
        // The result is ignored; the test only needs a page showing before the link is followed.
        run { readerView.goToStart() }
        val uncaught = mutableListOf<Throwable>()
        val thread = Thread.currentThread()
        // Saved so that the finally block can put it back, keeping the collecting handler out of
        // later tests.
        val previous = thread.uncaughtExceptionHandler
        // Collects anything that escapes to this thread's handler while the looper runs the
        // navigation.
        thread.uncaughtExceptionHandler = Thread.UncaughtExceptionHandler { _, e -> uncaught += e }
        try {
            // An internal link to "OEBPS/missing.xhtml", which is not in the spine, so it carries
            // no document index.
            renderer.notify("""{"type":"IViewNavigationIntentNotification","navigationIntentEvent":{"type":"navigationIntent",
                "internalNavigation":true,"locator":{"href":"OEBPS/missing.xhtml"},"readerDocumentIndexInSpine":null,"relatedEvent":null,
                "sourceReaderDocumentIndexInSpine":0}}""")
            // Waits until the engine reacts by sending a go-to request, then idles once more so
            // that any follow-up work on its answer runs too.
            await("the go-to request", idleMainLooper = true) { renderer.sent("IViewGoToRequest").isNotEmpty() }
            idle()
        } finally {
            thread.uncaughtExceptionHandler = previous
        }
        // Comparing string forms makes a failure print the errors that were caught.
        assertEquals(emptyList<String>(), uncaught.map { it.toString() })
    }

    /**
     * Builds one segment's JSON: its duration is endMs - startMs (1200 to 2500 gives 1300), its
     * AUDIO ref spans those times in media object 0, and its MO_TEXT ref points at selector in
     * media object 1.
     */
    private fun segment(startMs: Int, endMs: Int, selector: String) = """{"approximateDurationMs":${endMs - startMs},"durationType":"FIXED",
        "readerDocumentIndexInSpine":0,"refs":[{"type":"AUDIO","objectIndex":0,"startMs":$startMs,"endMs":$endMs},
        {"type":"MO_TEXT","objectIndex":1,"selector":"$selector","moContainerPath":[0],"moNodeIndex":0}]}"""

    /** A listener that records each call: its name and first argument. */
    private inline fun <reified T> recorder(calls: MutableList<Pair<String, Any?>>): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { proxy, method, args ->
            when (method.name) {
                "equals" -> proxy === args[0]
                "hashCode" -> 0
                "toString" -> "recorder"
                else -> { calls += method.name to args?.firstOrNull(); null }
            }
        } as T
}
