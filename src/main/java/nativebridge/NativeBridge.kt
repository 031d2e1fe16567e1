/*
 * Connects the native side to a web page through envelopes. Outgoing requests get a numbered id
 * and a CompletableDeferred that waits for the answer, notifications are sent without one, and
 * incoming requests are launched on the main dispatcher and answered under their own id. Every
 * outgoing envelope passes through sendEnvelope, which queues it until bridgeReady flushes the
 * queue and sends directly afterwards. reset marks the bridge destroyed, fails pending requests
 * and destroys the transport; after that, notifications are dropped and requests fail at once.
 */
package nativebridge

import android.util.Log
import app.bridge.JsonSupport
import app.bridge.channel.RandomAccessDataSourceChannel
import app.bridge.channel.ReaderDocumentSearchChannel
import app.bridge.channel.ReaderPublicationChannel
import app.bridge.channel.SyncMediaChannel
import app.bridge.channel.ViewChannel
import app.reader.bridge.LicenseOptionsProvider
import bridge.NativeChannel
import bridge.ReadingSystemEngine2
import bridge.RenderState
import bridge.SpeechComponent
import com.telnetro.nativebridge.message.NativeBridgeChannelId
import com.telnetro.nativebridge.message.NativeBridgeEnvelope
import com.telnetro.nativebridge.message.NativeBridgeMessage
import com.telnetro.nativebridge.message.NativeEnvelopeType
import com.telnetro.nativebridge.message.console.ConsoleNotification
import com.telnetro.nativebridge.message.console.ConsoleNotificationLogType
import com.telnetro.readingsystem.base.TelnetroReaderFramework
import com.telnetro.readingsystem.exception.BridgeDestroyedException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import messaging.MessageBridge
import kotlin.coroutines.CoroutineContext

/**
 * Also serves as the transport's input, set in init, and as the coroutine scope for incoming
 * requests.
 */
internal class NativeBridge(
    internal val transport: ReadingSystemEngine2,
    internal var onFlush: (() -> Unit)?,
    internal var envelopeSender: ((NativeBridgeEnvelope) -> Unit)?
) : MessageBridge, CoroutineScope {
    /**
     * Deferreds of sent requests, keyed by id; reset fails and clears all of them.
     */
    internal val pendingRequests = hashMapOf<Int, CompletableDeferred<NativeBridgeMessage>>()
    /**
     * Envelopes held back until the first flush, then sent in insertion order.
     */
    internal val queuedEnvelopes = mutableListOf<NativeBridgeEnvelope>()
    /**
     * Shared counter for outgoing requests and notifications, starting at 1, so each of them gets
     * a fresh id.
     */
    internal var nextRequestId: Int = 1
    /**
     * Set by the first FlushAction; while true, sendEnvelope sends directly.
     */
    internal var isFlushed: Boolean = false
    /**
     * Set by reset; afterwards requests fail immediately and notifications are dropped.
     */
    internal var isDestroyed: Boolean = false

    val viewChannelHandler: ViewChannel
    val randomAccessDataSourceChannelHandler: RandomAccessDataSourceChannel
    val nativeChannelHandler: NativeChannel
    val readerPublicationChannelHandler: ReaderPublicationChannel
    val playbackStateChannelHandler: SyncMediaChannel
    val speechComponentHandler: SpeechComponent
    val readerDocumentSearchChannelHandler: ReaderDocumentSearchChannel
    val renderStateChannelHandler: RenderState

    init {
        viewChannelHandler = transport.clock
        randomAccessDataSourceChannelHandler = transport.textSource
        nativeChannelHandler = transport.transcript
        readerPublicationChannelHandler = transport.mediaTimeline
        playbackStateChannelHandler = transport.playbackState
        speechComponentHandler = transport.speech
        readerDocumentSearchChannelHandler = transport.cache
        renderStateChannelHandler = transport.engine
        val readingSystemEngineChannel = transport.resourceRegistry
        // The handlers are read from the transport first; this then registers the bridge as its
        // input, and the resource registry is configured last.
        transport.setInput(this)
        readingSystemEngineChannel.configure(LicenseOptionsProvider.current())
    }

    /**
     * The aliases below expose the same objects under other names; pendingCallbacks is the live
     * map itself.
     */
    val pendingCallbacks: HashMap<Int, CompletableDeferred<NativeBridgeMessage>>
        get() = pendingRequests
    val viewChannel: ViewChannel
        get() = viewChannelHandler
    val annotationLayerChannel: NativeChannel
        get() = nativeChannelHandler
    val syncMediaChannel: SyncMediaChannel
        get() = playbackStateChannelHandler
    val ttsChannel: SpeechComponent
        get() = speechComponentHandler
    val readerPublicationChannel: ReaderPublicationChannel
        get() = readerPublicationChannelHandler
    val searchChannel: ReaderDocumentSearchChannel
        get() = readerDocumentSearchChannelHandler
    val audioPlayerChannel: RenderState
        get() = renderStateChannelHandler

    /** The web page's bridge is up: what was queued goes out, and later envelopes go straight out. */
    fun bridgeReady() = FlushAction(this).invoke()

    /** A request from the web page; its answer goes back under the same id. */
    fun request(message: NativeBridgeMessage, id: Int) {
        // Runs on the main dispatcher in this scope; the reply is sent once the handler's suspend
        // call finishes.
        launch { handleIncomingRequest(message, this@NativeBridge, id) }
    }

    /** The page is gone (destroyed or its renderer crashed): nothing more is sent or awaited. */
    fun reset() = DestroyAction(this).invoke()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main

    override fun sendNotification(request: NativeBridgeMessage, channelId: NativeBridgeChannelId) {
        runWhenActive {
            // Takes an id from the shared counter but registers no deferred, since no answer is
            // awaited.
            sendEnvelope(NativeBridgeEnvelope(nextRequestId++, NativeEnvelopeType.NOTIFICATION, request, channelId))
        }
    }

    override fun sendRequest(
        request: NativeBridgeMessage,
        channelId: NativeBridgeChannelId
    ): CompletableDeferred<NativeBridgeMessage> {
        // A destroyed bridge returns an already failed deferred and sends nothing.
        if (isDestroyed) {
            return CompletableDeferred<NativeBridgeMessage>().apply {
                completeExceptionally(BridgeDestroyedException())
            }
        }
        // For example, with nextRequestId at 5 the request is stored and sent as id 5, and the
        // counter moves to 6.
        val id = nextRequestId++
        val envelope = NativeBridgeEnvelope(id, NativeEnvelopeType.REQUEST, request, channelId)
        val deferredResult = CompletableDeferred<NativeBridgeMessage>().also {
            pendingRequests[id] = it
        }
        sendEnvelope(envelope)
        return deferredResult
    }

    private fun runWhenActive(action: () -> Unit) {
        // When destroyed, the action is skipped, and only with debug enabled is a warning logged
        // as JSON.
        if (isDestroyed) {
            pendingRequests.clear()
            val consoleNotification = ConsoleNotification(
                logType = ConsoleNotificationLogType.WARN,
                message = "Bridge was destroyed, create new instance of TelnetroReadingSystemView in order to use the reader!"
            )
            if (TelnetroReaderFramework.debugEnabled) {
                Log.d("TelnetroWebViewConsole", JsonSupport.toJson(consoleNotification))
            }
            return
        }
        action()
    }

    // Envelopes are held back until the bridge has been flushed
    internal fun sendEnvelope(envelope: NativeBridgeEnvelope) {
        if (isFlushed) {
            // With no sender set, as after reset, the envelope is dropped.
            envelopeSender?.invoke(envelope)
        } else {
            queuedEnvelopes.add(envelope)
        }
    }
}
