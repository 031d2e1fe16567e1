// Stand-in for the app's back end: an HTTP server on 127.0.0.1 for GraphQL (/rgql), signed-URL uploads and the story stream.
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
    val backend = Backend(json.readValue(File(dir, "data.json"), Map::class.java).m(), File(dir, "schema.graphqls").readText(), baseUrl)

    init {
        server.createContext("/rgql") { ex -> handle(ex) { graphql(ex) } }
        server.createContext("/uploads/") { ex -> handle(ex) { upload(ex) } }
        server.createContext("/guided-creations/") { ex -> handle(ex) { stream(ex) } }
        server.start()
    }

    private fun handle(ex: HttpExchange, block: () -> Unit) = try { block() } catch (e: Exception) {
        runCatching { send(ex, 500, "text/plain", (e.message ?: "error").toByteArray()) }
    } finally { ex.close() }

    private fun graphql(ex: HttpExchange) {
        if (ex.requestMethod != "POST") return send(ex, 405, "text/plain", ByteArray(0))
        val req = json.readValue(ex.requestBody, Map::class.java).m()
        val result = backend.execute(ExecutionInput.newExecutionInput()
            .query(req["query"] as String? ?: "").operationName(req["operationName"] as String?)
            .variables(req["variables"]?.m() ?: emptyMap()), ex.requestHeaders.getFirst("authorization"))
        send(ex, 200, "application/json", json.writeValueAsBytes(result))
    }

    private fun upload(ex: HttpExchange) {
        val key = ex.requestURI.path.removePrefix("/uploads/")
        when (ex.requestMethod) {
            "PUT", "POST" -> send(ex, if (backend.storeUpload(key, ex.requestBody.readBytes())) 200 else 403, "text/plain", ByteArray(0))
            else -> backend.upload(key)?.let { send(ex, 200, "application/octet-stream", it) } ?: send(ex, 404, "text/plain", ByteArray(0))
        }
    }

    /** GET /guided-creations/{id}/stream: a snapshot now, then one after the pending steps are written. */
    private fun stream(ex: HttpExchange) {
        val id = ex.requestURI.path.removePrefix("/guided-creations/").removeSuffix("/stream")
        val auth = ex.requestHeaders.getFirst("authorization")
        val first = backend.snapshot(id, auth) ?: return send(ex, if (backend.userByToken(auth) == null) 401 else 404, "text/plain", ByteArray(0))
        ex.responseHeaders.add("Content-Type", "text/event-stream")
        ex.responseHeaders.add("Cache-Control", "no-cache")
        ex.sendResponseHeaders(200, 0)
        val out = ex.responseBody
        fun emit(data: String) = out.run { write("event: snapshot\ndata: $data\n\n".toByteArray()); flush() }
        emit(first)
        if (backend.completePending(id)) emit(backend.snapshot(id, auth)!!)
        out.close()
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
            val pool = Executors.newCachedThreadPool { r -> Thread(r, "stub-server").apply { isDaemon = true } }
            server.executor = pool
            return StubServer(server, pool, dir)
        }

        /** Runs until stopped; args: [port]. Prints the base URL. */
        @JvmStatic
        fun main(args: Array<String>) {
            val s = start(port = args.firstOrNull()?.toInt() ?: 0)
            println("Back-end stand-in at ${s.baseUrl} (run the app with -Dquasadex.baseUrl=${s.baseUrl})")
            Thread.currentThread().join()
        }
    }
}
