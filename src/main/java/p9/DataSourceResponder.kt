/*
 * Serves raw byte ranges of a loaded session to the WebView through the asset loader. The path has
 * the form sourceId/start/end: for example, 3/100/200 asks session 3 for bytes 100 to 200 and
 * expects 100 bytes back. A malformed path, an unknown session or a failed fetch all yield the
 * same 404 response.
 */
package p9

import android.util.Log
import android.webkit.WebResourceResponse
import com.telnetro.readingsystem.base.TelnetroReaderFramework
import com.telnetro.readingsystem.base.WebViewLogLevel
import androidx.webkit.WebViewAssetLoader
import java.io.ByteArrayInputStream
import reader.ReadingSessionRegistry
import reader.ResourceAccess

class DataSourceResponder(private val storage: ReadingSessionRegistry) : WebViewAssetLoader.PathHandler {
    companion object {
        /**
         * Attached to every response: the page may read the body cross-origin with GET and can see
         * Content-Length, and caching is set to no-cache.
         */
        val DEFAULT_HEADERS = mapOf(
            "Cache-Control" to "no-cache",
            "Access-Control-Allow-Methods" to "GET",
            "Access-Control-Allow-Origin" to "*",
            "Access-Control-Expose-Headers" to "Content-Length"
        )
    }

    override fun handle(path: String): WebResourceResponse {
        val args = path.split("/")
        // A path with too few or too many parts, such as 3/100 or 3/100/200/, is rejected here.
        if (args.size != 3) {
            return WebResourceResponse("text/plain", "utf-8", 404, "ERROR", DEFAULT_HEADERS, null)
        }
        val sourceId = args[0].toIntOrNull()
        val startOffset = args[1].toLongOrNull()
        val endOffset = args[2].toLongOrNull()
        if (sourceId == null || startOffset == null || endOffset == null) {
            return WebResourceResponse("text/plain", "utf-8", 404, "ERROR", DEFAULT_HEADERS, null)
        }
        val dataSource =
            storage.loadedSessions[ResourceAccess.ResourceAccessId(sourceId)]
                ?: return WebResourceResponse(
                    "text/plain",
                    "utf-8",
                    404,
                    "ERROR",
                    DEFAULT_HEADERS,
                    null
                )
        return try {
            val data = dataSource.fetchChunk(startOffset, endOffset)
            // A chunk that is too short or too long is only logged; its bytes are still served
            // with status 200.
            if (data.size.toLong() != endOffset - startOffset) {
                if (TelnetroReaderFramework.webViewLogLevel <= WebViewLogLevel.ERROR) {
                    Log.e(
                        "TelnetroReaderFramework",
                        "Expected RandomAccessDataSource.fetchChunk($startOffset, $endOffset) to return ${(endOffset - startOffset)} bytes of data. Actually got ${data.size} bytes."
                    )
                }
            }
            val stream = ByteArrayInputStream(data)
            return WebResourceResponse("application/octet-stream", null, 200, "OK", DEFAULT_HEADERS, stream)
        } catch (e: Exception) {
            WebResourceResponse("text/plain", "utf-8", 404, "ERROR", DEFAULT_HEADERS, null)
        }

    }
}
