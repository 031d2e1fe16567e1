// Stand-in for the app's back end: an HTTP server on 127.0.0.1 for GraphQL (/rgql), signed-URL uploads, the story stream, book files and art.
package stubserver

import com.fasterxml.jackson.databind.ObjectMapper
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import graphql.ExecutionInput
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** Start with [start]; point the app at [baseUrl] with the JVM property `quasadex.baseUrl`. */
class StubServer private constructor(private val server: HttpServer, private val pool: ExecutorService, dir: File) : AutoCloseable {
    val baseUrl: String = "http://127.0.0.1:${server.address.port}"
    val backend = Backend(json.readValue(File(dir, "data.json"), Map::class.java).asRecord(), File(dir, "schema.graphqls").readText(), baseUrl)

    init {
        server.createContext("/rgql") { ex -> handle(ex) { graphql(ex) } }
        server.createContext("/uploads/") { ex -> handle(ex) { upload(ex) } }
        server.createContext("/guided-creations/") { ex -> handle(ex) { stream(ex) } }
        server.createContext("/books/") { ex -> handle(ex) { epub(ex) } }
        // The sign-in provider's OpenID configuration (the app's provider host is pointed here): where its sign-in page is.
        server.createContext("/.well-known/openid-configuration") { ex -> handle(ex) {
            // Only the authorization endpoint is given here, unlike a real OpenID provider, whose
            // configuration document also lists at least its issuer, key set (jwks_uri) and
            // supported response and signing types.
            send(ex, 200, "application/json", """{"authorization_endpoint":"$baseUrl/oauth/authorize"}""".toByteArray()) } }
        listOf("/covers/", "/images/", "/avatars/").forEach { server.createContext(it) { ex -> handle(ex) { send(ex, 200, "image/png", png(ex.requestURI.path)) } } }
        server.start()
    }

    private fun handle(ex: HttpExchange, block: () -> Unit) = try { block() } catch (e: Exception) {
        runCatching { send(ex, 500, "text/plain", (e.message ?: "error").toByteArray()) }
    } finally { ex.close() }

    private fun graphql(ex: HttpExchange) {
        if (ex.requestMethod != "POST") return send(ex, 405, "text/plain", ByteArray(0))
        val req = json.readValue(ex.requestBody, Map::class.java).asRecord()
        val result = backend.execute(ExecutionInput.newExecutionInput()
            .query(req["query"] as String? ?: "").operationName(req["operationName"] as String?)
            .variables(req["variables"]?.asRecord() ?: emptyMap()), ex.requestHeaders.getFirst("authorization"))
        send(ex, 200, "application/json", json.writeValueAsBytes(result))
    }

    private fun upload(ex: HttpExchange) {
        val key = ex.requestURI.path.removePrefix("/uploads/")
        when (ex.requestMethod) {
            "PUT", "POST" -> send(ex, if (backend.storeUpload(key, ex.requestBody.readBytes())) 200 else 403, "text/plain", ByteArray(0))
            else -> backend.upload(key)?.let { send(ex, 200, "application/octet-stream", it) } ?: send(ex, 404, "text/plain", ByteArray(0))
        }
    }

    /** GET /guided-creations/{id}/stream: a snapshot now and one each time a step is added or written; it ends with the story. */
    private fun stream(ex: HttpExchange) {
        val id = ex.requestURI.path.removePrefix("/guided-creations/").removeSuffix("/stream")
        val auth = ex.requestHeaders.getFirst("authorization")
        val first = backend.snapshot(id, auth) ?: return send(ex, if (backend.userByToken(auth) == null) 401 else 404, "text/plain", ByteArray(0))
        ex.responseHeaders.add("Content-Type", "text/event-stream")
        ex.responseHeaders.add("Cache-Control", "no-cache")
        ex.sendResponseHeaders(200, 0)
        val out = ex.responseBody
        fun emit(data: String) = out.run { write("event: snapshot\ndata: $data\n\n".toByteArray()); flush() }
        var sent = first.also(::emit)
        while (true) sent = backend.nextSnapshot(id, auth, sent)?.also(::emit) ?: break
        out.close()
    }

    /** GET /books/{id}/book.epub: an EPUB made from the book's title, author, language and text. */
    private fun epub(ex: HttpExchange) {
        val book = backend.db.records("books").firstOrNull { it["id"] == ex.requestURI.path.split('/').getOrNull(2) }
            ?: return send(ex, 404, "text/plain", ByteArray(0))
        val esc = { v: Any? -> v.toString().replace("&", "&amp;").replace("<", "&lt;") }
        val out = java.io.ByteArrayOutputStream()
        java.util.zip.ZipOutputStream(out).use { z ->
            val entry = { name: String, text: String, stored: Boolean ->
                val bytes = text.toByteArray()
                z.putNextEntry(java.util.zip.ZipEntry(name).apply {
                    if (stored) { method = java.util.zip.ZipEntry.STORED; size = bytes.size.toLong(); crc = java.util.zip.CRC32().apply { update(bytes) }.value }
                })
                z.write(bytes); z.closeEntry()
            }
            entry("mimetype", "application/epub+zip", true)
            entry("META-INF/container.xml", """<?xml version="1.0"?><container version="1.0" xmlns="urn:oasis:names:tc:opendocument:xmlns:container"><rootfiles><rootfile full-path="OEBPS/content.opf" media-type="application/oebps-package+xml"/></rootfiles></container>""", false)
            entry("OEBPS/content.opf", """<?xml version="1.0"?><package xmlns="http://www.idpf.org/2007/opf" version="3.0" unique-identifier="id"><metadata xmlns:dc="http://purl.org/dc/elements/1.1/"><dc:identifier id="id">${book["id"]}</dc:identifier><dc:title>${esc(book["title"])}</dc:title><dc:creator>${esc(book["author"])}</dc:creator><dc:language>${book["language"]}</dc:language></metadata><manifest><item id="nav" href="nav.xhtml" media-type="application/xhtml+xml" properties="nav"/><item id="text" href="text.xhtml" media-type="application/xhtml+xml"${if ("DICTIONARY" in book.anyOf("features")) " properties=\"scripted\"" else ""}/></manifest><spine><itemref idref="text"/></spine></package>""", false)
            entry("OEBPS/nav.xhtml", """<?xml version="1.0"?><html xmlns="http://www.w3.org/1999/xhtml" xmlns:epub="http://www.idpf.org/2007/ops"><head><title>${esc(book["title"])}</title></head><body><nav epub:type="toc"><ol><li><a href="text.xhtml">${esc(book["title"])}</a></li></ol></nav></body></html>""", false)
            entry("OEBPS/text.xhtml", """<?xml version="1.0"?><html xmlns="http://www.w3.org/1999/xhtml"><head><title>${esc(book["title"])}</title></head><body><h1>${esc(book["title"])}</h1><p>${esc(book["rawText"] ?: "")}</p></body></html>""", false)
        }
        send(ex, 200, "application/epub+zip", out.toByteArray())
    }

    /** Placeholder art: a small solid square, its colour taken from the path. */
    private fun png(path: String): ByteArray {
        val img = java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB)
        val g = img.createGraphics(); g.color = java.awt.Color(path.hashCode() and 0x7F7F7F or 0x404040); g.fillRect(0, 0, 8, 8); g.dispose()
        return java.io.ByteArrayOutputStream().also { javax.imageio.ImageIO.write(img, "png", it) }.toByteArray()
    }

    private fun send(ex: HttpExchange, status: Int, type: String, body: ByteArray) {
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(status, if (body.isEmpty()) -1 else body.size.toLong())
        if (body.isNotEmpty()) ex.responseBody.write(body)
    }

    override fun close() {
        server.stop(0)
        pool.shutdownNow()
    }

    companion object {
        val json = ObjectMapper()

        /** Starts on 127.0.0.1 ([port] 0: a free port) over the data and schema in [dir]. */
        @JvmStatic
        @JvmOverloads
        fun start(dir: File = File(System.getProperty("quasadex.stubDir") ?: "stubs/server"), port: Int = 0): StubServer {
            val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
            val pool = Executors.newCachedThreadPool { runnable -> Thread(runnable, "stub-server").apply { isDaemon = true } }
            server.executor = pool
            return StubServer(server, pool, dir)
        }

        /** Runs until stopped; args: [port]. Prints the base URL. */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = start(port = args.firstOrNull()?.toInt() ?: 0)
            println("Back-end stand-in at ${server.baseUrl} (run the app with -Dquasadex.baseUrl=${server.baseUrl})")
            Thread.currentThread().join()
        }
    }
}
