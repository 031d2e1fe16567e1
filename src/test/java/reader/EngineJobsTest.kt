package reader

import android.Manifest
import android.app.Activity
import android.os.ParcelFileDescriptor
import app.reader.bridge.LicenseOptionsProvider
import com.telnetro.core.io.ParcelFileDescriptorDataSource
import com.telnetro.core.io.TelnetroResult
import com.telnetro.core.io.TestEpub
import com.telnetro.readingsystem.base.EngineEventDataType
import com.telnetro.readingsystem.base.EpubRandomAccessDataSourceLoadConfig
import com.telnetro.readingsystem.base.EpubReaderPublication
import com.telnetro.readingsystem.base.LicenseEngineEventData
import com.telnetro.readingsystem.base.ReadingSessionOptions
import com.telnetro.readingsystem.base.Renderer
import com.telnetro.readingsystem.base.TelnetroReaderFramework
import com.telnetro.readingsystem.listener.OnLicenseEventListener
import license.SharedLicenceServer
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
        val blocked = mutableListOf<LicenseEngineEventData>()
        renderer.engine.addOnLicenseEventListener(object : OnLicenseEventListener {
            override fun onLicenseReadingSessionStarted(licenseEvent: LicenseEngineEventData) {}
            override fun onLicenseReadingSessionContinued(licenseEvent: LicenseEngineEventData) {}
            override fun onLicenseReadingSessionPending(licenseEvent: LicenseEngineEventData) {}
            override fun onLicenseReadingSessionOffline(licenseEvent: LicenseEngineEventData) {}
            override fun onLicenseReadingSessionBlocked(licenseEvent: LicenseEngineEventData) { blocked += licenseEvent }
        })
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

        renderer.notify(readingPosition("OEBPS/c1.xhtml"))
        repeat(500) { if (blocked.isEmpty()) { renderer.idle(); Thread.sleep(10) } }
        assertEquals(EngineEventDataType.LICENSE_READING_SESSION_BLOCKED, blocked.single().type)
        assertEquals("INVALID_LICENSE_API_KEY", blocked.single().reason)
    }

    private fun readingPosition(href: String) = """{"type":"IViewModelStateDataChangedNotification","viewData":{"activeGestureType":null,
        "activeNavigationAction":null,"activeTransform":null,"allowedGestureTypes":[],"atEnd":false,"atStart":true,"canPerformGoTo":true,
        "canPerformNext":true,"canPerformPrevious":false,"canTransform":false,"contentSelectionEnabled":false,"destroyed":false,
        "offscreenContentRendering":false,"pageProgressionDirection":null,"readingPosition":{"href":"$href"},"responsiveRendererSelectionEnabled":false,
        "scriptedContentDocumentEventHandlersEnabled":false,"scrollState":null,"visibleContentRendering":true,"visiblePages":[],"visibleRange":null},
        "identifiableVisiblePages":[],"activeRendererId":null,"activeTransformChanged":false,"readingPositionChanged":true,
        "visiblePagesChanged":false,"visiblePagesRectsChanged":false,"visibleRangeChanged":false}"""
}
