/*
 * Receives JSON strings from page script on a WebView background thread, parses each into an
 * envelope and passes it to the callback. Messages that do not yield an envelope are dropped
 * silently.
 */
package p9

import android.webkit.JavascriptInterface
import com.telnetro.nativebridge.message.NativeBridgeEnvelope
import com.fasterxml.jackson.databind.node.ObjectNode
import app.bridge.JsonSupport

class MessageBridge(private val handleEnvelope: (NativeBridgeEnvelope) -> Unit) {
    @JavascriptInterface
    fun handleMessage(json: String) {
        val parser = JsonSupport.jsonFactory.createParser(json)
        parser.codec = JsonSupport.mapper
        val tree = parser.readValueAsTree<ObjectNode>()
        val envelope =
            NativeBridgeEnvelope.parse(tree) ?: return
        handleEnvelope(envelope)
    }

    companion object
}
