/*
 * Sends one text/plain POST over HttpURLConnection and returns the response body as a single
 * string.
 */
package license

import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RestApiCaller {
    suspend fun httpPost(url: String, body: String, endpointOverride: String?) : String {
        return withContext(Dispatchers.IO) {
            val con = URL(url).openConnection() as HttpURLConnection
            con.requestMethod = "POST"

            con.setRequestProperty("Content-Type", "text/plain")
            con.setRequestProperty("Accept", "text/plain")

            // The header is added only when a value is passed; LicenseCheckClient passes one only
            // when its endpoint is overridden.
            endpointOverride?.let {
                con.setRequestProperty("Telnetro-Endpoint", it)
            }

            con.connectTimeout = 15_000
            con.doOutput = true

            body.toByteArray(Charsets.UTF_8).also { input ->
                con.outputStream.use { os ->
                    os.write(input, 0, input.size)
                }
            }

            val answer = StringBuilder()
            // Reading inputStream throws an IOException for HTTP error statuses, so those reach
            // the caller as exceptions rather than as text.
            BufferedReader(
                InputStreamReader(con.inputStream, "utf-8")).use { br ->
                while (true) {
                    val responseLine = br.readLine() ?: break
                    // Each line is trimmed and appended with no separator, so a body "a \n b"
                    // comes back as "ab".
                    answer.append(responseLine.trim())
                }
            }

            con.disconnect()

            answer.toString()
        }
    }
}
