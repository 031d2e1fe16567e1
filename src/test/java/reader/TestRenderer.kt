package reader

import android.app.Activity
import android.net.Uri
import android.os.Looper
import android.webkit.ValueCallback
import android.webkit.WebResourceRequest
import android.webkit.WebView
import app.bridge.JsonSupport
import com.fasterxml.jackson.databind.node.ObjectNode
import com.telnetro.core.io.RandomAccessDataSource
import com.telnetro.core.io.ZipResourceProvider
import com.telnetro.readingsystem.base.TelnetroReadingSystemView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowWebView
import p9.MessageBridge
import testsupport.await

/**
 * The web renderer's side of the engine's bridge, played by the test, since no page script runs
 * under Robolectric: it takes the envelopes the engine hands to the page, answers the requests a
 * test gives an answer for (the others get an error, as the stand-in page in assets/com_telnetro
 * does) and sends its own messages through the page interface the engine registers. A book's
 * ZIP is read as the web renderer reads it: through the engine's data source URL, here with the
 * engine's own ZIP reader.
 */
class TestRenderer(val view: TelnetroReadingSystemView, answering: TestRenderer.() -> Unit = {}) {
    /** Plays the renderer of a new reading view that fills [activity]. */
    constructor(activity: Activity) : this(TelnetroReadingSystemView(activity).also { activity.setContentView(it) })

    val engine = view.getReadingSystemEngine()
    private val webView = view.getWebView()!!
    private val page = shadowOf(webView).getJavascriptInterface("__telnetroAndroid") as MessageBridge

    /** The `data` of every envelope the engine sent, in order. */
    val received = mutableListOf<ObjectNode>()

    /** By request type: the response's `data` (JSON) from the request's `data`. */
    val answers = mutableMapOf<String, (ObjectNode) -> String>()

    fun receive(envelope: ObjectNode) {
        val data = envelope["data"] as ObjectNode
        received += data
        if (envelope["type"].asText() != "REQUEST") return
        val answer = answers[data["type"].asText()]
        val id = envelope["id"].asInt()
        if (answer != null) {
            send("""{"id":$id,"type":"RESPONSE_SUCCESS","data":${answer(data)}}""")
        } else {
            send("""{"id":$id,"type":"RESPONSE_ERROR","data":{"type":"INativeBridgeErrorResponse","errorType":"notSupported","message":"not answered"}}""")
        }
    }

    fun send(json: String) = page.handleMessage(json)

    fun notify(data: String) = send("""{"id":0,"type":"NOTIFICATION","data":$data}""")

    /** The page's report that the reader now shows [href] (the first report of a book starts its licence check). */
    fun notifyReadingPosition(href: String) = notify("""{"type":"IViewModelStateDataChangedNotification","viewData":{"activeGestureType":null,
        "activeNavigationAction":null,"activeTransform":null,"allowedGestureTypes":[],"atEnd":false,"atStart":true,"canPerformGoTo":true,
        "canPerformNext":true,"canPerformPrevious":false,"canTransform":false,"contentSelectionEnabled":false,"destroyed":false,
        "offscreenContentRendering":false,"pageProgressionDirection":null,"readingPosition":{"href":"$href"},"responsiveRendererSelectionEnabled":false,
        "scriptedContentDocumentEventHandlersEnabled":false,"scrollState":null,"visibleContentRendering":true,"visiblePages":[],"visibleRange":null},
        "identifiableVisiblePages":[],"activeRendererId":null,"activeTransformChanged":false,"readingPositionChanged":true,
        "visiblePagesChanged":false,"visiblePagesRectsChanged":false,"visibleRangeChanged":false}""")

    fun sent(type: String) = received.filter { it["type"].asText() == type }

    /** Reads the source the engine registered for a LoadEpub request through its URL. */
    fun zip(request: ObjectNode): ZipResourceProvider {
        val id = request["dataSourceId"].asInt()
        val source = object : RandomAccessDataSource {
            override val size = request["dataSourceSize"].asLong()
            override fun fetchChunk(start: Long, end: Long): ByteArray =
                shadowOf(webView).webViewClient.shouldInterceptRequest(webView, get("https://appinternal.telnetro.com/datasource/$id/$start/$end"))!!.data.readBytes()
        }
        return runBlocking { ZipResourceProvider.create(source) }
    }

    /** The book the renderer loaded last: its ZIP, package document and the package's folder. */
    private var book: ZipResourceProvider? = null
    private var packageDocument = ""
    private var packageDir = ""

    private fun text(path: String) = String(book!!.fetch(path).asBytes())

    /** Answers the navigation request from the book's navigation document (its manifest item with properties="nav"). */
    fun navigates() {
        answers["IReaderPublicationNavigationRequest"] = {
            val nav = text(packageDir + Regex("<item [^>]*href=\"([^\"]+)\"[^>]*properties=\"nav\"").find(packageDocument)!!.groupValues[1])
            val items = Regex("<a href=\"([^\"]+)\">([^<]+)</a>").findAll(nav).mapIndexed { i, link ->
                val (href, text) = link.destructured
                """{"children":[],"href":"$href","id":$i,"isTargetingReaderDocumentInSpine":true,"locator":{"href":"$packageDir$href"},"parentId":null,"textContent":"$text"}"""
            }
            """{"type":"IReaderPublicationNavigationResponse","publicationNavigation":{"navigationCollections":[
                {"children":[${items.joinToString(",")}],"index":0,"title":null,"type":"TOC"}]}}"""
        }
    }

    /** Answers LoadEpub as the web renderer does, from the book's container.xml and package document. */
    fun loadsEpubs() {
        answers["IReadingSystemEngineLoadEpubRequest"] = { request ->
            val zip = zip(request).also { book = it }
            val opfPath = Regex("full-path=\"([^\"]+)\"").find(text("META-INF/container.xml"))!!.groupValues[1]
            val opf = text(opfPath).also { packageDocument = it }
            val dir = (opfPath.substringBeforeLast('/') + "/").also { packageDir = it }
            val hrefs = Regex("<item id=\"([^\"]+)\" href=\"([^\"]+)\"").findAll(opf).associate { it.groupValues[1] to dir + it.groupValues[2] }
            val spine = Regex("<itemref idref=\"([^\"]+)\"").findAll(opf).map { hrefs.getValue(it.groupValues[1]) }.toList()
            val hash = Regex("<dc:identifier[^>]*>([^<]+)<").find(opf)!!.groupValues[1]
            val title = Regex("<dc:title>([^<]+)<").find(opf)!!.groupValues[1]
            val overlays = if (opf.contains("media-overlay=")) "\"EPUB_MEDIA_OVERLAY\"" else ""
            val readerDocuments = spine.mapIndexed { i, href ->
                """{"availableSyncMediaFormats":[$overlays],"indexInSpine":$i,"locator":{"href":"$href"},"reflowable":true,"renderable":true,"sourceContentDocumentIndexInSpine":$i}"""
            }
            val documents = spine.mapIndexed { i, href ->
                """{"contentUrl":"$href","hasRemoteResources":false,"inLinearContent":true,"indexInSpine":$i,"layout":"REFLOWABLE","mediaType":"application/xhtml+xml","pageSpreadSlot":"AUTO","scripted":false,"syntheticSpreadBehavior":"AUTO"}"""
            }
            """{"type":"IReadingSystemEngineLoadEpubResponse","publicationId":${request["dataSourceId"]},
              "readerPublication":{"availableContentPositionTimelineUnits":["CHARACTERS","WORDS"],"availableSyncMediaFormats":[$overlays],
                "defaultLocatorUrl":"${spine[0]}","sourcePublicationHashSignature":"$hash","spine":[${readerDocuments.joinToString(",")}]},
              "publication":{"defaultLayout":"REFLOWABLE","hashSignature":"$hash","pageProgressionDirection":"LTR","preferredFlowMode":"AUTO",
                "preferredOrientation":"AUTO","preferredSyntheticSpreadBehavior":"AUTO","spine":[${documents.joinToString(",")}],"type":"EPUB","coverImageUrl":null,
                "metadata":{"all":[{"content":{"dir":null,"lang":null,"value":"$title"},"contentScheme":null,"property":{"name":"title","namespace":"http://purl.org/dc/elements/1.1/"},"refinedBy":[]}],
                  "identifierIndexes":[],"languageIndexes":[],"titleIndexes":[0],"type":"EPUB_PUBLICATION_METADATA","uniqueIdentifier":null}}}"""
        }
    }

    private fun get(url: String) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = false
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    /** Runs an engine call on the main thread, as the app does, until the renderer has answered it. */
    fun <T> run(block: suspend () -> T): T {
        val result = CoroutineScope(Dispatchers.Main).async { block() }
        await("the engine call", idleMainLooper = true) { result.isCompleted }
        return runBlocking { result.await() }
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun destroy() {
        view.destroy()
        current = null
    }

    init {
        current = this
        answering() // before the page is ready, which sends the requests the engine queued till then
        send("""{"id":0,"type":"BRIDGE_READY","data":{"type":"IChannelReadyNotification"}}""")
        idle()
    }

    companion object {
        var current: TestRenderer? = null
    }

    /** The page's side of `evaluateJavascript`: envelopes from the engine go to the current renderer. */
    @Implements(WebView::class)
    class Page : ShadowWebView() {
        @Implementation
        override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
            super.evaluateJavascript(script, callback)
            val prefix = "__telnetroHandleIncomingMessage("
            if (script.startsWith(prefix)) {
                current?.receive(JsonSupport.mapper.readTree(script.substring(prefix.length, script.length - 1)) as ObjectNode)
            }
        }
    }
}
