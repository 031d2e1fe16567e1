package reader

import android.Manifest
import android.app.Activity
import android.os.ParcelFileDescriptor
import app.bridge.JsonSupport
import app.reader.bridge.LicenseOptionsProvider
import com.fasterxml.jackson.databind.node.ObjectNode
import com.telnetro.core.io.ParcelFileDescriptorDataSource
import com.telnetro.core.io.TelnetroResult
import com.telnetro.core.io.TestEpub
import com.telnetro.readingsystem.base.EpubRandomAccessDataSourceLoadConfig
import com.telnetro.readingsystem.base.EpubReaderPublication
import com.telnetro.readingsystem.base.LicenseEngineEventData
import com.telnetro.readingsystem.base.NavigationCollectionType
import com.telnetro.readingsystem.base.ReadingSessionOptions
import com.telnetro.readingsystem.base.Renderer
import com.telnetro.readingsystem.base.SyncMediaSegmentActiveEngineEventData
import com.telnetro.readingsystem.base.TelnetroReaderFramework
import com.telnetro.readingsystem.formatadapter.epub.EpubContentPositionTimelineOptions
import java.lang.reflect.Proxy
import license.SharedLicenceServer
import locator.SimpleLocatorData
import org.junit.After
import org.junit.Assert.assertEquals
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
import testsupport.await

/** The engine's jobs as the reading screen uses them, with the web renderer played by [TestRenderer]. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [TestRenderer.Page::class])
class EngineJobsTest {
    @get:Rule
    val folder = TemporaryFolder()
    private lateinit var renderer: TestRenderer

    @Before
    fun setUp() {
        SharedLicenceServer.server
        if (LicenseOptionsProvider.apiKey == null) {
            TelnetroReaderFramework.setLicenseOptions("YOUR_TELNETRO_LICENSE_KEY", "YOUR_TELNETRO_LICENSE_TOKEN")
        }
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        shadowOf(activity.application).grantPermissions(Manifest.permission.INTERNET)
        renderer = TestRenderer(activity).apply { loadsEpubs() }
    }

    @After
    fun tearDown() = renderer.destroy()

    /** Opens the test EPUB as the reading screen does: its file as a data source, under the book's session. */
    private fun open(): EpubReaderPublication {
        val fd = ParcelFileDescriptor.open(TestEpub.file(folder.root), ParcelFileDescriptor.MODE_READ_ONLY)
        val config = EpubRandomAccessDataSourceLoadConfig(ParcelFileDescriptorDataSource(fd), ReadingSessionOptions("b-1", "u-child"))
        return renderer.run { renderer.engine.loadEpub(config) } as EpubReaderPublication
    }

    @Test
    fun aBookOpensAndItsLicenceCheckIsRefusedOnTheFirstReadingPosition() {
        val licence = mutableListOf<Pair<String, Any?>>()
        renderer.engine.addOnLicenseEventListener(recorder(licence))
        val publication = open()

        // The renderer read the package through the data source the engine registered for the file.
        assertEquals(TestEpub.bytes().size.toLong(), renderer.sent("IReadingSystemEngineLoadEpubRequest").single()["dataSourceSize"].asLong())
        assertEquals("Test Book", publication.sourcePublicationMetadata.titles.single().content.value)
        assertEquals("test-book", publication.sourcePublication.hashSignature)
        assertEquals(listOf("OEBPS/c1.xhtml", "OEBPS/c2.xhtml"), publication.spine.map { it.locator.href })

        // The reading screen shows the spine from its start.
        val readerView = renderer.engine.readerView
        readerView.addRenderer(Renderer.SinglePageSwipe(), null)
        readerView.readerDocuments = publication.spine
        renderer.answers["IViewGoToStartRequest"] = { """{"type":"IViewGotoStartResponse"}""" }
        assertTrue(renderer.run { readerView.goToStart() } is TelnetroResult.Success)
        assertEquals(listOf(0, 1), renderer.sent("IViewSetReaderDocumentsNotification").single()["readerDocuments"].map { it["readerDocumentIndex"].asInt() })

        renderer.notifyReadingPosition("OEBPS/c1.xhtml")
        await("the licence check", idleMainLooper = true) { licence.isNotEmpty() }
        val (event, data) = licence.single()
        assertEquals("onLicenseReadingSessionBlocked", event)
        assertEquals("INVALID_LICENSE_API_KEY", (data as LicenseEngineEventData).reason)
    }

    @Test
    fun theTableOfContentsComesFromTheBooksNavigationDocument() {
        val publication = open()
        // Refused, as by the stand-in page: the failure comes back as a result.
        assertTrue(renderer.run { publication.fetchPublicationNavigation() } is TelnetroResult.Error)

        renderer.navigates()
        val navigation = (renderer.run { publication.fetchPublicationNavigation() } as TelnetroResult.Success).data
        val toc = navigation.navigationCollections.single { it.type == NavigationCollectionType.TOC }
        assertEquals(listOf("One", "Two"), toc.children.map { it.textContent })
        assertEquals("OEBPS/c2.xhtml", toc.children[1].locator?.href)
        assertEquals(renderer.sent("IReadingSystemEngineLoadEpubRequest").single()["dataSourceId"], renderer.sent("IReaderPublicationNavigationRequest").last()["publicationId"])
    }

    @Test
    fun goingToALocatorSendsItToTheRenderer() {
        val readerView = renderer.engine.readerView
        readerView.readerDocuments = open().spine
        renderer.answers["IViewGoToRequest"] = { """{"type":"IViewGotoResponse"}""" }
        val locator = locator("""{"href":"OEBPS/c2.xhtml","locations":{"cfi":"/4/2"}}""")

        assertTrue(renderer.run { readerView.goTo(locator) } is TelnetroResult.Success)
        val location = renderer.sent("IViewGoToRequest").single()["location"]
        assertEquals("LOCATOR", location["type"].asText())
        assertEquals(locator, locator(location["locator"].toString()))
    }

    @Test
    fun aTappedWordIsReadThroughTheWordTimeline() {
        val publication = open()
        renderer.answers["IReaderPublicationCreateEpubContentPositionTimelineRequest"] =
            { """{"type":"IReaderPublicationCreateEpubContentPositionTimelineResponse","timelineLength":303,"unit":"WORDS","serializedData":""}""" }
        renderer.answers["IContentPositionTimelineFetchTimelinePositionRequest"] =
            { """{"type":"IContentPositionTimelineFetchTimelinePositionResponse","timelinePosition":1}""" }
        renderer.answers["IContentPositionTimelineFetchLocatorAsRangeRequest"] =
            { """{"type":"IContentPositionTimelineFetchLocatorAsRangeResponse","locator":{"href":"OEBPS/c1.xhtml","locations":{"cfi":"/4/2,/1:4,/1:7"}}}""" }
        renderer.answers["IReaderPublicationLocationTextContentRequest"] =
            { """{"type":"IReaderPublicationLocationTextContentResponse","result":"cat"}""" }
        val tapped = locator("""{"href":"OEBPS/c1.xhtml","locations":{"cfi":"/4/2/1:5"}}""")

        // As the reading screen looks a tapped word up: its place on the word timeline, the range of that word, its text.
        val text = renderer.run {
            val timeline = (publication.createContentPositionTimeline(publication.spine, EpubContentPositionTimelineOptions.Words()) as TelnetroResult.Success).data
            val position = (timeline.fetchTimelinePosition(tapped) as TelnetroResult.Success).data
            val range = (timeline.fetchLocatorAsRange(position, position + 1) as TelnetroResult.Success).data
            publication.getContentLocation(range).contentResolver.fetchTextContent()
        }
        assertEquals("cat", (text as TelnetroResult.Success).data)
        val timeline = renderer.sent("IReaderPublicationCreateEpubContentPositionTimelineRequest").single()
        assertEquals(listOf(0, 1), timeline["readerDocumentIndexes"].map { it.asInt() })
        assertEquals(tapped, locator(renderer.sent("IContentPositionTimelineFetchTimelinePositionRequest").single()["location"]["locator"].toString()))
        val range = renderer.sent("IContentPositionTimelineFetchLocatorAsRangeRequest").single()
        assertEquals(listOf(timeline["timelineId"].asInt(), 1, 2), listOf("timelineId", "startPosition", "endPosition").map { range[it].asInt() })
        assertEquals("/4/2,/1:4,/1:7", renderer.sent("IReaderPublicationLocationTextContentRequest").single()["location"]["locator"]["locations"]["cfi"].asText())
    }

    @Test
    fun theSyncedAudioTimelineGetsAPlayerOnTheRendererWhoseEventsReachTheApp() {
        val publication = open()
        renderer.answers["IReaderPublicationCreateEpubSyncMediaTimelineRequest"] = { """{"type":"IReaderPublicationCreateEpubSyncMediaTimelineResponse",
            "syncMediaTimelineData":{"approximateDurationMs":2500,"mediaObjectRefTypes":["AUDIO","MO_TEXT"],"publicationHashSignature":"test-book",
            "readerDocumentIndexes":[0],"readerPublicationDefaultLocatorUrl":"OEBPS/c1.xhtml","syncMediaFormat":"EPUB_MEDIA_OVERLAY",
            "mediaObjects":[{"durationMs":2500,"resourceMetadata":{"url":"OEBPS/audio/c1.mp3"}},{"durationMs":null,"resourceMetadata":{"url":"OEBPS/c1.xhtml"}}],
            "segments":[${segment(0, 1200, "#w1")},${segment(1200, 2500, "#w2")}]}}""" }

        val timeline = (renderer.run { publication.createMediaOverlaySyncMediaTimeline(publication.spine) } as TelnetroResult.Success).data
        assertEquals(2, timeline.segments.size)
        val player = (renderer.engine.createSyncMediaPlayer(timeline) as TelnetroResult.Success).data
        val events = mutableListOf<Pair<String, Any?>>()
        player.addOnSyncMediaPlayerEventListener(recorder(events))
        player.play()
        renderer.idle()

        // The renderer is told of the player, for the timeline it made, before the player's commands.
        val created = renderer.sent("IReadingSystemEngineCreateSyncMediaPlayerNotification").single()
        assertEquals(renderer.sent("IReaderPublicationCreateEpubSyncMediaTimelineRequest").single()["syncMediaTimelineId"], created["syncMediaTimelineId"])
        assertEquals(created["playerId"], renderer.sent("ISyncMediaPlayNotification").single()["playerId"])

        renderer.notify("""{"type":"ISyncMediaSegmentActiveNotification","playerId":${created["playerId"]},"event":{"type":"syncMediaSegmentActive",
            "approximateElapsedTimeMs":1300,"syncMediaTimelinePosition":{"segmentIndex":1,"offsetWithinSegmentMs":100},"segmentIndex":1,"targets":[]}}""")
        renderer.idle()
        assertEquals(1, (events.single { it.first == "onSegmentActive" }.second as SyncMediaSegmentActiveEngineEventData).segmentIndex)

        renderer.engine.destroySyncMediaPlayer(player)
        renderer.idle()
        assertEquals(created["playerId"], renderer.sent("IReadingSystemEngineDestroySyncMediaPlayerNotification").single()["playerId"])
    }

    private fun segment(startMs: Int, endMs: Int, selector: String) = """{"approximateDurationMs":${endMs - startMs},"durationType":"FIXED",
        "readerDocumentIndexInSpine":0,"refs":[{"type":"AUDIO","objectIndex":0,"startMs":$startMs,"endMs":$endMs},
        {"type":"MO_TEXT","objectIndex":1,"selector":"$selector","moContainerPath":[0],"moNodeIndex":0}]}"""

    private fun locator(json: String) = SimpleLocatorData.parse(JsonSupport.mapper.readTree(json) as ObjectNode)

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
