// Stand-in for the Telnetro web renderer's page (assets/com_telnetro, a renderer not available here; no page script runs under Robolectric): a shadow of the WebView that plays that page for each reading view.
package stubserver

import android.net.Uri
import android.view.MotionEvent
import android.webkit.ValueCallback
import android.webkit.WebResourceRequest
import android.webkit.WebView
import app.bridge.JsonSupport
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ObjectNode
import com.telnetro.core.io.RandomAccessDataSource
import com.telnetro.core.io.ZipResourceProvider
import kotlinx.coroutines.runBlocking
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowWebView
import p9.MessageBridge

/**
 * Install with `@Config(shadows = [RendererStandIn::class])`; each WebView gets its own renderer (this shadow).
 * When the engine's page loads it sends BRIDGE_READY, then takes the envelopes the engine hands to the page and
 * answers them from the book it loaded through the engine's data-source URL: the package (container.xml, package
 * document), the table of contents (the navigation document), the character and word timelines, text and the places
 * of words. The book's text is laid out one sentence a page (10 by 24 CSS pixels a character, 16 pixels in from the
 * page's edges); a locator's `cfi` names character offsets in its document's text (`/4/2/1:S`, `/4/2,/1:S,/1:E`).
 * Go-to start, next, previous and go-to are followed by the view state (reading position, visible page and range,
 * at start, at end). Touches on the WebView are the page's: a swipe turns the page, a tap is the page's click and,
 * on a word the annotation layer marks, that annotation's click and context menu. Licence block/unblock scripts are
 * taken and do nothing. Other requests get an error, as the page's script answers them.
 */
@Implements(WebView::class)
class RendererStandIn : ShadowWebView() {
    @field:RealObject
    private lateinit var webView: WebView

    /** The `data` of every envelope the engine sent, in order. */
    val received = mutableListOf<ObjectNode>()

    /** A test's own answers, by request type: the response's `data` (JSON) from the request's `data`. */
    val answers = mutableMapOf<String, (ObjectNode) -> String>()

    fun sent(type: String) = received.filter { it["type"].asText() == type }

    private class Doc(val href: String, val text: String, val start: Int)
    private class Span(val doc: Int, val start: Int, val end: Int)

    private var book: ZipResourceProvider? = null
    private var packageDir = ""
    private var docs = listOf<Doc>()
    private var pages = listOf<Span>()
    private var words = listOf<Span>()
    private var toc = listOf<String>()
    private var page = -1
    private val timelines = mutableMapOf<Int, String>()
    private val annotations = mutableMapOf<Int, Pair<Int, Span>>()
    private var down: MotionEvent? = null

    @Implementation
    override fun loadUrl(url: String) {
        super.loadUrl(url)
        if (url.endsWith("/assets/com_telnetro/index.html")) send("""{"id":0,"type":"BRIDGE_READY","data":{"type":"IChannelReadyNotification"}}""")
    }

    @Implementation
    override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
        super.evaluateJavascript(script, callback)
        val prefix = "__telnetroHandleIncomingMessage("
        if (script.startsWith(prefix)) receive(JsonSupport.mapper.readTree(script.substring(prefix.length, script.length - 1)) as ObjectNode)
    }

    @Implementation
    override fun onTouchEvent(event: MotionEvent) {
        val x = css(event.x)
        val type = mapOf(MotionEvent.ACTION_DOWN to "pointerdown", MotionEvent.ACTION_MOVE to "pointermove", MotionEvent.ACTION_UP to "pointerup")[event.actionMasked] ?: return
        notify("""{"type":"IViewPointerEngineEventNotification","pointerEngineEvent":${mouse(type, x, css(event.y), ""","isPrimary":true,"pointerId":1,"pointerType":"touch"""")}}""")
        if (event.actionMasked == MotionEvent.ACTION_DOWN) down = MotionEvent.obtain(event)
        val start = down ?: return
        if (event.actionMasked != MotionEvent.ACTION_UP) return
        down = null
        val dx = x - css(start.x)
        when {
            dx <= -50 -> if (page < pages.size - 1) show(page + 1)
            dx >= 50 -> if (page > 0) show(page - 1)
            else -> tap(x, css(event.y))
        }
    }

    /** Where [word] is shown on the page, in the WebView's pixels (x, y of its middle), or null. */
    fun placeOf(word: String): Pair<Float, Float>? {
        val span = words.firstOrNull { inPage(it) && text(it) == word } ?: return null
        val r = rect(span)
        return px(r[0] + r[2] / 2) to px(r[1] + r[3] / 2)
    }

    private fun inPage(w: Span) = page >= 0 && w.doc == pages[page].doc && w.start >= pages[page].start && w.end <= pages[page].end

    private fun tap(x: Double, y: Double) {
        notify("""{"type":"IViewMouseEngineEventNotification","mouseEngineEvent":${mouse("click", x, y, "")}}""")
        val word = words.firstOrNull { inPage(it) && rect(it).let { r -> x >= r[0] && x < r[0] + r[2] && y >= r[1] && y < r[1] + r[3] } } ?: return
        for ((id, marked) in annotations) {
            val (layer, span) = marked
            if (span.doc == word.doc && span.start <= word.start && span.end >= word.end) {
                for ((kind, event) in listOf("Click" to "annotationClick", "ContextMenu" to "annotationContextMenu")) {
                    notify("""{"type":"IAnnotationLayerViewAnnotation${kind}EventNotification","layerId":$layer,"viewAnnotationId":$id,"eventData":${mouse(event, x, y, "")}}""")
                }
            }
        }
    }

    private fun mouse(type: String, x: Double, y: Double, more: String) = """{"type":"$type","button":0,"buttons":0,"clientX":$x,"clientY":$y,
        "ctrlKey":false,"mediaResource":null,"metaKey":false,"pageX":$x,"pageY":$y,"readerDocumentEventState":"NOT_PROCESSED","relativeClientX":$x,
        "relativeClientY":$y,"relativeScreenX":$x,"relativeScreenY":$y,"screenX":$x,"screenY":$y,"target":null,"userGenerated":true$more}"""

    private fun receive(envelope: ObjectNode) {
        val data = envelope["data"] as ObjectNode
        received += data
        val type = data["type"].asText()
        if (envelope["type"].asText() != "REQUEST") {
            take(type, data)
            return
        }
        val id = envelope["id"].asInt()
        val answer = answers[type]?.invoke(data) ?: try {
            answer(type, data)
        } catch (e: RuntimeException) {
            null
        }
        if (answer != null) {
            send("""{"id":$id,"type":"RESPONSE_SUCCESS","data":$answer}""")
        } else {
            send("""{"id":$id,"type":"RESPONSE_ERROR","data":{"type":"INativeBridgeErrorResponse","errorType":"notSupported","message":"The stand-in renderer cannot handle $type"}}""")
        }
        if (type in listOf("IViewGoToStartRequest", "IViewGoToRequest", "IViewNextRequest", "IViewPreviousRequest")) state()
    }

    /** The notifications that change what the page holds: its annotations. */
    private fun take(type: String, data: ObjectNode) {
        when (type) {
            "IAnnotationLayerCreateViewAnnotationsNotification" -> for (def in data["viewAnnotationDefs"]) {
                def["location"]["locator"]?.let { annotations[def["viewAnnotationId"].asInt()] = data["layerId"].asInt() to span(it) }
            }
            "IAnnotationLayerDestroyViewAnnotationNotification" -> annotations.remove(data["viewAnnotationId"].asInt())
            "IAnnotationLayerDestroyAllViewAnnotationsNotification" -> annotations.values.removeIf { it.first == data["layerId"].asInt() }
        }
    }

    private fun answer(type: String, request: ObjectNode): String? = when (type) {
        "IReadingSystemEngineLoadEpubRequest" -> loadEpub(request)
        "IReaderPublicationNavigationRequest" -> """{"type":"IReaderPublicationNavigationResponse","publicationNavigation":{"navigationCollections":[
            {"children":[${toc.mapIndexed { i, item -> tocItem(i, item) }.joinToString(",")}],"index":0,"title":null,"type":"TOC"}]}}"""
        "IReaderPublicationCreateEpubContentPositionTimelineRequest" -> {
            val unit = request["options"]?.get("unit")?.asText() ?: "CHARACTERS"
            timelines[request["timelineId"].asInt()] = unit
            """{"type":"IReaderPublicationCreateEpubContentPositionTimelineResponse","timelineLength":${if (unit == "WORDS") words.size else docs.sumOf { it.text.length }},"unit":"$unit","serializedData":""}"""
        }
        "IContentPositionTimelineFetchTimelinePositionRequest" ->
            """{"type":"IContentPositionTimelineFetchTimelinePositionResponse","timelinePosition":${position(request, location(request["location"]).let { it.doc to it.start })}}"""
        "IContentPositionTimelineFetchTimelineRangeRequest" -> location(request["location"]).let {
            """{"type":"IContentPositionTimelineFetchTimelineRangeResponse","timelineRange":{"start":${position(request, it.doc to it.start)},"end":${position(request, it.doc to maxOf(it.start, it.end - 1))}}}"""
        }
        "IContentPositionTimelineFetchLocatorRequest" ->
            """{"type":"IContentPositionTimelineFetchLocatorResponse","locator":${locator(span(request, request["contentPosition"].asInt(), null).let { Span(it.doc, it.start, it.start) })}}"""
        "IContentPositionTimelineFetchLocatorAsRangeRequest" ->
            """{"type":"IContentPositionTimelineFetchLocatorAsRangeResponse","locator":${locator(span(request, request["startPosition"].asInt(), request["endPosition"]?.takeUnless { it.isNull }?.asInt()))}}"""
        "IReaderPublicationLocationTextContentRequest" ->
            """{"type":"IReaderPublicationLocationTextContentResponse","result":${JsonSupport.mapper.writeValueAsString(text(location(request["location"])))}}"""
        "IViewGoToStartRequest" -> { page = 0; """{"type":"IViewGotoStartResponse"}""" }
        "IViewGoToRequest" -> location(request["location"]).let { at ->
            page = pages.indexOfLast { it.doc < at.doc || (it.doc == at.doc && it.start <= at.start) }.coerceAtLeast(0)
            """{"type":"IViewGotoResponse"}"""
        }
        "IViewNextRequest" -> { page = (page + 1).coerceAtMost(pages.size - 1); """{"type":"IViewNextResponse"}""" }
        "IViewPreviousRequest" -> { page = (page - 1).coerceAtLeast(0); """{"type":"IViewPreviousResponse"}""" }
        "IViewFetchRectsForVisibleContentRequest" -> span(request["locator"]).let {
            val r = rect(it)
            val box = """{"x":${r[0]},"y":${r[1]},"width":${r[2]},"height":${r[3]}}"""
            """{"type":"IViewFetchRectsForVisibleContentResponse","result":{"boundingClientRect":$box,"locator":${locator(it)},"rects":[]}}"""
        }
        else -> null
    }

    /** Reads the book through the data source the engine registered for it, as the web renderer reads it. */
    private fun loadEpub(request: ObjectNode): String {
        val id = request["dataSourceId"].asInt()
        val source = object : RandomAccessDataSource {
            override val size = request["dataSourceSize"].asLong()
            override fun fetchChunk(start: Long, end: Long): ByteArray =
                webViewClient.shouldInterceptRequest(webView, get("https://appinternal.telnetro.com/datasource/$id/$start/$end"))!!.data.readBytes()
        }
        book = runBlocking { ZipResourceProvider.create(source) }
        val opfPath = Regex("full-path=\"([^\"]+)\"").find(file("META-INF/container.xml"))!!.groupValues[1]
        val opf = file(opfPath)
        val dir = (opfPath.substringBeforeLast('/', "") + "/").removePrefix("/").also { packageDir = it }
        val hrefs = Regex("<item id=\"([^\"]+)\" href=\"([^\"]+)\"").findAll(opf).associate { it.groupValues[1] to dir + it.groupValues[2] }
        val spine = Regex("<itemref idref=\"([^\"]+)\"").findAll(opf).map { hrefs.getValue(it.groupValues[1]) }.toList()
        var offset = 0
        docs = spine.map { href -> Doc(href, bodyText(file(href)), offset).also { offset += it.text.length } }
        pages = docs.indices.flatMap { d -> Regex("[^\\s.!?][^.!?\n]*[.!?]*").findAll(docs[d].text).map { Span(d, it.range.first, it.range.last + 1) }.filter { text(it).isNotBlank() } }
        words = docs.indices.flatMap { d -> Regex("[\\p{L}\\p{N}'’-]+").findAll(docs[d].text).map { Span(d, it.range.first, it.range.last + 1) } }
        val navHref = Regex("<item [^>]*href=\"([^\"]+)\"[^>]*properties=\"nav\"").find(opf)?.groupValues?.get(1)
        toc = navHref?.let { Regex("<a href=\"([^\"]+)\">([^<]+)</a>").findAll(file(dir + it)).map { a -> a.groupValues[1] + "\n" + a.groupValues[2] }.toList() } ?: emptyList()
        val hash = Regex("<dc:identifier[^>]*>([^<]+)<").find(opf)!!.groupValues[1]
        val title = Regex("<dc:title>([^<]+)<").find(opf)!!.groupValues[1]
        val overlays = if (opf.contains("media-overlay=")) "\"EPUB_MEDIA_OVERLAY\"" else ""
        val readerDocuments = spine.mapIndexed { i, href ->
            """{"availableSyncMediaFormats":[$overlays],"indexInSpine":$i,"locator":{"href":"$href"},"reflowable":true,"renderable":true,"sourceContentDocumentIndexInSpine":$i}"""
        }
        val scripted = Regex("<item [^>]*href=\"([^\"]+)\"[^>]*properties=\"[^\"]*scripted").findAll(opf).map { dir + it.groupValues[1] }.toSet()
        val documents = spine.mapIndexed { i, href ->
            """{"contentUrl":"$href","hasRemoteResources":false,"inLinearContent":true,"indexInSpine":$i,"layout":"REFLOWABLE","mediaType":"application/xhtml+xml","pageSpreadSlot":"AUTO","scripted":${href in scripted},"syntheticSpreadBehavior":"AUTO"}"""
        }
        return """{"type":"IReadingSystemEngineLoadEpubResponse","publicationId":$id,
          "readerPublication":{"availableContentPositionTimelineUnits":["CHARACTERS","WORDS"],"availableSyncMediaFormats":[$overlays],
            "defaultLocatorUrl":"${spine[0]}","sourcePublicationHashSignature":"$hash","spine":[${readerDocuments.joinToString(",")}]},
          "publication":{"defaultLayout":"REFLOWABLE","hashSignature":"$hash","pageProgressionDirection":"LTR","preferredFlowMode":"AUTO",
            "preferredOrientation":"AUTO","preferredSyntheticSpreadBehavior":"AUTO","spine":[${documents.joinToString(",")}],"type":"EPUB","coverImageUrl":null,
            "metadata":{"all":[{"content":{"dir":null,"lang":null,"value":"$title"},"contentScheme":null,"property":{"name":"title","namespace":"http://purl.org/dc/elements/1.1/"},"refinedBy":[]}],
              "identifierIndexes":[],"languageIndexes":[],"titleIndexes":[0],"type":"EPUB_PUBLICATION_METADATA","uniqueIdentifier":null}}}"""
    }

    private fun tocItem(i: Int, item: String): String {
        val (href, text) = item.split("\n")
        return """{"children":[],"href":"$href","id":$i,"isTargetingReaderDocumentInSpine":true,"locator":{"href":"$packageDir${href.substringBefore('#')}"},"parentId":null,"textContent":${JsonSupport.mapper.writeValueAsString(text)}}"""
    }

    /** The view state after a page change: the page shown, its range, and whether it is the first or the last. */
    private fun state() {
        val shown = pages[page]
        val range = locator(shown)
        val start = locator(Span(shown.doc, shown.start, shown.start))
        val visible = """{"visiblePageData":{"boundingClientRect":{"x":0,"y":0,"width":${css(webView.width.toFloat())},"height":${css(webView.height.toFloat())}},
            "pageSpreadSlot":"CENTER","rangeLocator":$range,"readerDocumentIndexInSpine":${shown.doc},"startLocator":$start},"id":$page}"""
        notify("""{"type":"IViewModelStateDataChangedNotification","viewData":{"activeGestureType":null,"activeNavigationAction":null,"activeTransform":null,
            "allowedGestureTypes":[],"atEnd":${page == pages.size - 1},"atStart":${page == 0},"canPerformGoTo":true,"canPerformNext":${page < pages.size - 1},
            "canPerformPrevious":${page > 0},"canTransform":false,"contentSelectionEnabled":false,"destroyed":false,"offscreenContentRendering":false,
            "pageProgressionDirection":null,"readingPosition":$start,"responsiveRendererSelectionEnabled":false,"scriptedContentDocumentEventHandlersEnabled":false,
            "scrollState":null,"visibleContentRendering":true,"visiblePages":[],"visibleRange":$range},"identifiableVisiblePages":[$visible],"activeRendererId":null,
            "activeTransformChanged":false,"readingPositionChanged":true,"visiblePagesChanged":true,"visiblePagesRectsChanged":false,"visibleRangeChanged":true}""")
    }

    private fun show(index: Int) {
        page = index
        state()
    }

    /** A span's rectangle [x, y, width, height] in CSS pixels, as the page lays out its sentence. */
    private fun rect(span: Span): DoubleArray {
        val perLine = ((css(webView.width.toFloat()) - 32) / 10).toInt().coerceAtLeast(1)
        val shown = pages.firstOrNull { it.doc == span.doc && it.start <= span.start && span.start < it.end } ?: return doubleArrayOf(0.0, 0.0, 0.0, 0.0)
        val first = span.start - shown.start
        return doubleArrayOf(16.0 + first % perLine * 10, 16.0 + first / perLine * 24, (span.end - span.start) * 10.0, 24.0)
    }

    private fun css(px: Float) = px / webView.resources.displayMetrics.density.toDouble()
    private fun px(css: Double) = (css * webView.resources.displayMetrics.density).toFloat()

    /** A timeline position (characters or words, by the request's timeline) of a place in a document. */
    private fun position(request: ObjectNode, at: Pair<Int, Int>): Int {
        val char = docs[at.first].start + at.second
        if (timelines[request["timelineId"].asInt()] != "WORDS") return char
        return words.indexOfFirst { docs[it.doc].start + it.end > char }.let { if (it < 0) words.size - 1 else it }
    }

    /** The span of timeline positions [start, end) (end null: one position). */
    private fun span(request: ObjectNode, start: Int, end: Int?): Span {
        if (timelines[request["timelineId"].asInt()] == "WORDS") {
            val first = words[start]
            return Span(first.doc, first.start, words[((end ?: (start + 1)) - 1).coerceAtLeast(start)].end)
        }
        val doc = docs.indexOfLast { it.start <= start }
        return Span(doc, start - docs[doc].start, (end ?: (start + 1)) - docs[doc].start)
    }

    private fun location(location: JsonNode): Span = location["navigationItemId"]?.let { item ->
        Span(docs.indexOfFirst { it.href == packageDir + toc[item.asInt()].substringBefore('\n').substringBefore('#') }, 0, 0)
    } ?: span(location["locator"])

    private fun span(locator: JsonNode): Span {
        val doc = docs.indexOfFirst { it.href == locator["href"].asText().substringBefore('#') }
        val offsets = Regex(":(\\d+)").findAll(locator["locations"]?.get("cfi")?.asText() ?: "").map { it.groupValues[1].toInt() }.toList()
        return when (offsets.size) {
            0 -> Span(doc, 0, docs[doc].text.length)
            1 -> Span(doc, offsets[0], offsets[0])
            else -> Span(doc, offsets[0], offsets[1])
        }
    }

    private fun locator(span: Span): String {
        val cfi = if (span.start == span.end) "/4/2/1:${span.start}" else "/4/2,/1:${span.start},/1:${span.end}"
        return """{"href":"${docs[span.doc].href}","locations":{"cfi":"$cfi"}}"""
    }

    private fun text(span: Span) = docs[span.doc].text.substring(span.start, span.end.coerceAtMost(docs[span.doc].text.length))

    private fun file(path: String) = String(book!!.fetch(path).asBytes())

    /** A document's text: each block (heading, paragraph...) on a line of its own, tags taken out, entities read. */
    private fun bodyText(xhtml: String): String = xhtml.substringAfter("<body").substringAfter('>').substringBefore("</body>")
        .split(Regex("</(h[1-6]|p|div|li)>|<br\\s*/?>"))
        .map { Regex("<[^>]+>").replace(it, " ").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&") }
        .map { it.replace(Regex("\\s+"), " ").trim() }.filter { it.isNotEmpty() }.joinToString("\n")

    private fun send(json: String) = (getJavascriptInterface("__telnetroAndroid") as MessageBridge).handleMessage(json)

    /** Sends a notification as the page sends it (a test's, for what the page does on its own, such as playing audio). */
    fun notify(data: String) = send("""{"id":0,"type":"NOTIFICATION","data":$data}""")

    private fun get(url: String) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = false
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }
}
