// Stand-in for the Telnetro license server: an HTTP server on 127.0.0.1 that refuses every license check and session.
package stubserver

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.Base64

/**
 * Answers every POST with `invalidLicenseApiKey`, wrapped in the nonce the request carried.
 * Point the app at [url] with the JVM property `TELNETRO_LICENSE_SERVER_URL`.
 */
class LicenseServerStandIn private constructor(private val server: HttpServer) : AutoCloseable {
    val url: String = "http://127.0.0.1:${server.address.port}/license"

    /** The Telnetro-Endpoint header of each request received. */
    val endpoints: MutableList<String?> = mutableListOf()

    init {
        server.createContext("/license") { ex ->
            val nonce = nonceOf(ex.requestBody.readBytes().decodeToString())
            synchronized(endpoints) { endpoints.add(ex.requestHeaders.getFirst("Telnetro-Endpoint")) }
            val body = encode(nonce, REFUSAL).toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
    }

    override fun close() = server.stop(0)

    companion object {
        private const val REFUSAL =
            """{"type":"invalidLicenseApiKey","includeValidationData":false,"licenseId":"","minReadDurationS":0,"maxOfflineDays":0}"""

        fun start(): LicenseServerStandIn {
            val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
            return LicenseServerStandIn(server).also { server.start() }
        }

        // The wire format: "3:" + URL-safe base64 of [one byte, 16-byte nonce, JSON], each byte after the
        // first XOR-chained with the byte before it and a counter from 203.
        private fun nonceOf(request: String): ByteArray {
            val c = Base64.getDecoder().decode(request.removePrefix("3:").replace('-', '+').replace('_', '/'))
            return ByteArray(16) { j -> val i = j + 1; (c[i].toInt() xor c[i - 1].toInt() xor (202 + i)).toByte() }
        }

        private fun encode(nonce: ByteArray, json: String): String {
            val b = byteArrayOf(0) + nonce + json.toByteArray()
            for (i in 1 until b.size) b[i] = (b[i].toInt() xor b[i - 1].toInt() xor (202 + i)).toByte()
            return Base64.getEncoder().encodeToString(b).replace('+', '-').replace('/', '_')
        }
    }
}
