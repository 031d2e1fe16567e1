/*
 * Hosts a single web view that loads the bundled reader page and exchanges JSON envelopes with its
 * script in both directions. Construction wires the asset loader and resource interceptor to one
 * shared session registry. It then creates the native bridge, whose outbound sender must run on
 * the main thread, installs a JavaScript interface that dispatches incoming envelopes by type, and
 * builds the engine over the same registry and JS bridge. Attaching to a window starts a coroutine
 * job that follows license state and runs the block or unblock script; detaching cancels it.
 * destroy tears down the web view, clears the registry and resets the bridge, and a renderer crash
 * also resets the bridge before calling the optional callback.
 */
package com.telnetro.readingsystem.base

import nativebridge.NativeBridge
import bridge.ReadingSystemEngine2
import state.LicenseStateEvent
import state.LicenseStateFlow
import app.bridge.JsonSupport
import license.LicenseManager
import reader.ReadingSessionRegistry
import reader.ReadingSystemEngineImpl
import secure.storage.CryptoConstants
import p9.AssetWebViewClient
import p9.DataSourceResponder
import p9.MessageBridge
import p9.ResourceInterceptor
import app.reader.bridge.ReaderWebView

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout

import androidx.core.content.ContextCompat.checkSelfPermission
import androidx.webkit.WebViewAssetLoader

import com.telnetro.nativebridge.message.NativeBridgeEnvelope
import com.telnetro.nativebridge.message.NativeBridgeErrorResponse
import com.telnetro.nativebridge.message.NativeEnvelopeType
import com.telnetro.nativebridge.message.annotationlayer.AnnotationLayerIncomingNotification
import com.telnetro.nativebridge.message.console.ConsoleNotification
import com.telnetro.nativebridge.message.console.ConsoleNotificationLogType
import com.telnetro.nativebridge.message.nativeaudioplayer.NativeAudioPlayerIncomingNotification
import com.telnetro.nativebridge.message.readerpublication.ReaderPublicationIncomingNotification
import com.telnetro.nativebridge.message.search.SearchIncomingNotification
import com.telnetro.nativebridge.message.syncmedia.SyncMediaIncomingNotification
import com.telnetro.nativebridge.message.tts.TtsIncomingNotification
import com.telnetro.nativebridge.message.view.ViewIncomingNotification
import com.telnetro.readingsystem.exception.TelnetroException
import com.telnetro.readingsystem.exception.toTelnetroException

import java.io.StringWriter

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * JvmOverloads gives Java callers the one-, two- and three-argument constructors that layout
 * inflation uses; any of them throws TelnetroException from init when INTERNET is not granted.
 */
class TelnetroReadingSystemView @JvmOverloads @Throws(TelnetroException::class) constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleArg: Int = 0
) : FrameLayout(context, attributeSet, defStyleArg),
    CoroutineScope {
    /**
     * The getter reads job on every access, so coroutines launched after onAttachedToWindow join
     * the new job and are cancelled together with it on the main dispatcher.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job
    /**
     * Replaced on each attach and cancelled on detach; while it is cancelled, launch starts
     * nothing until the next attach.
     */
    private var job: Job = Job()

    /**
     * Non-null only when the background is a ColorDrawable; any other drawable, or no background,
     * gives null and setupWebView then leaves the colours alone.
     */
    private val backgroundColor: Int?
        get() {
            val colorDrawable = background as? ColorDrawable
            return colorDrawable?.color
        }

    /**
     * The datasource handler, the interceptor and the engine all share this registry, so sessions
     * the engine registers are the ones those handlers serve.
     */
    private val readingSessionRegistry = ReadingSessionRegistry()
    private val webViewClient: AssetWebViewClient
    private val licenseManager: LicenseManager = LicenseManager.getInstance(context)
    /**
     * Kept in a field so setupWebView installs whichever client is current and setWebChromeClient
     * can swap it later.
     */
    private var webViewChromeClient: TelnetroWebChromeClient = TelnetroWebChromeClient()
    private var rendererCrashCallback: (() -> Unit)? = null

    /**
     * Nullable because destroy sets it to null; every later use goes through ?. and then does
     * nothing.
     */
    internal var webView: ReaderWebView?
    private val nativeBridge: NativeBridge
    private val readingSystemEngine: ReadingSystemEngineImpl

    init {
        // The same instance goes to both NativeBridge and the engine, which links engine calls to
        // the bridge.
        val jsBridge = ReadingSystemEngine2()

        webViewClient = AssetWebViewClient(
            assetLoader = createAssetLoader(),
            interceptor = ResourceInterceptor(
                readingSessionRegistry
            )
        )
        // Created before NativeBridge because its lambdas read this field; they read it when
        // called, so after destroy they do nothing.
        webView = ReaderWebView(context)
        // The first lambda evaluates the bridge script in the page; the second delivers each
        // outbound envelope, directly on the main thread or through a main-dispatcher coroutine
        // otherwise.
        nativeBridge = NativeBridge(
            jsBridge,
            { webView?.evaluateJavascript(CryptoConstants.bridgeScript, null) },
            { nativeBridgeEnvelope ->
                // Messages to the web client must be sent from the main thread.
                if (Thread.currentThread() == Looper.getMainLooper().thread) {
                    sendMessage(nativeBridgeEnvelope)
                } else {
                    // Off-main sends are still delivered, but each one is logged at error level
                    // when the configured log level's ordinal is at or below ERROR's.
                    val msg = "TelnetroReaderFramework is not called on the main thread! Message type: " + nativeBridgeEnvelope.data.type
                    if (TelnetroReaderFramework.webViewLogLevel.ordinal <= WebViewLogLevel.ERROR.ordinal) {
                        Log.e("TelnetroReaderFramework", msg)
                    }
                    // Relies on job, which is replaced in onAttachedToWindow. After detach the
                    // job is cancelled, so the message is dropped.
                    launch {
                        sendMessage(nativeBridgeEnvelope)
                    }
                }
            }
        )
        // The bridge is reset before the app callback runs, so the callback sees a bridge with no
        // pending state.
        webViewClient.setRenderProcessGoneHandler {
            nativeBridge.reset()
            rendererCrashCallback?.invoke()
        }
        addView(webView)
        // Throws TelnetroException from the constructor when INTERNET is not granted, so the view
        // is never built without it.
        checkInternetPermission()
        // Runs only after the permission check passes, so the page is never loaded without
        // INTERNET; the engine is built last.
        setupWebView()
        readingSystemEngine =
            ReadingSystemEngineImpl(
                readingSessionRegistry,
                jsBridge,
                licenseManager
            )
    }

    /**
     * Takes effect at once on the live web view and is also kept for setupWebView; after destroy
     * only the field changes.
     */
    fun setWebChromeClient(customWebChromeClient: TelnetroWebChromeClient) {
        webViewChromeClient = customWebChromeClient
        webView?.webChromeClient = webViewChromeClient
    }

    /**
     * Sets callbacks for the action mode that the web view starts for selected text.
     *
     * @param onPrepareActionMode Callback to be invoked when the [ActionMode] is prepared.
     * @param onActionItemClicked Callback to be invoked when an item in the [ActionMode] is clicked.
     */
    fun setOnStartActionModeCallbacks(
        onPrepareActionMode: ((ActionMode, Menu) -> Unit)? = null,
        onActionItemClicked: ((ActionMode, MenuItem) -> Boolean)? = null
    ) {
        // Passing null clears a hook; after destroy nothing is stored because the web view is
        // gone.
        webView?.let {
            it.prepareActionModeHook = onPrepareActionMode
            it.actionItemClickHook = onActionItemClicked
        }
    }

    override fun addView(child: View?) {
        super.addView(child)
    }

    /**
     * Logs when the configured level's ordinal is at or below ERROR's, then throws whenever the
     * permission is not granted.
     */
    @Throws(TelnetroException::class)
    fun checkInternetPermission() {
        if (checkSelfPermission(context, Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
            if (TelnetroReaderFramework.webViewLogLevel.ordinal <= WebViewLogLevel.ERROR.ordinal) {
                Log.e(
                    "TelnetroReaderFramework",
                    "Cannot verify Telnetro license. Please add the android.permission.INTERNET permission in your manifest file."
                )
            }
            throw TelnetroException("Cannot verify Telnetro license. Please add the android.permission.INTERNET permission in your manifest file.")
        }
    }

    /**
     * Requests to the loader's domain under /assets/ are served from the app's assets and those
     * under /datasource/ by DataSourceResponder from the shared registry; other paths fall outside
     * these handlers.
     */
    fun createAssetLoader(): WebViewAssetLoader =
        WebViewAssetLoader.Builder()
            .setDomain("appinternal.telnetro.com")
            .addPathHandler("/assets/", WebViewAssetLoader.AssetsPathHandler(context))
            .addPathHandler(
                "/datasource/",
                DataSourceResponder(readingSessionRegistry)
            )
            .build()

    @SuppressLint("SetJavaScriptEnabled")
    fun setupWebView() {
        // Copies a plain-colour container background onto the web view through the overridden
        // setBackgroundColor.
        backgroundColor?.let {
            setBackgroundColor(it)
        }

        webView?.apply {
            webChromeClient = webViewChromeClient
            // The qualified this is needed because inside apply a bare webViewClient would name
            // the WebView's own property.
            webViewClient = this@TelnetroReadingSystemView.webViewClient
            // Messages from the web client are handled on the web view's UI thread.
            addJavascriptInterface(
                MessageBridge { nativeBridgeEnvelope ->
                    getWebView()?.post {
                        // Each envelope is posted to the web view's queue, so dispatch leaves the
                        // JavaScript interface thread; if the web view is gone, the envelope is
                        // dropped.
                        if (TelnetroReaderFramework.debugEnabled) {
                            Log.d("TelnetroWebViewConsole", "WebClient-to-Native " + JsonSupport.fromNativeBridgeMessage(nativeBridgeEnvelope.data))
                        }
                        when (nativeBridgeEnvelope.type) {
                            NativeEnvelopeType.BRIDGE_READY -> {
                                nativeBridge.bridgeReady()
                            }

                            // The envelope id goes along with the request so the bridge can tag
                            // its reply.
                            NativeEnvelopeType.REQUEST -> nativeBridge.request(
                                message = nativeBridgeEnvelope.data,
                                id = nativeBridgeEnvelope.id
                            )

                            NativeEnvelopeType.NOTIFICATION -> {
                                // Console notifications are logged, the listed notification types
                                // go to their channel, and any other data type is ignored.
                                when (val data = nativeBridgeEnvelope.data) {
                                    is ConsoleNotification -> {
                                        val message =
                                            data.message
                                        // Each console log type maps to one Log level and prints
                                        // only when webViewLogLevel's ordinal is at or below that
                                        // level's ordinal; ERROR and ONERROR share the error
                                        // check, INFO and LOG share the info check.
                                        when (data.logType) {
                                            ConsoleNotificationLogType.ERROR,
                                            ConsoleNotificationLogType.ONERROR -> {
                                                if (TelnetroReaderFramework.webViewLogLevel.ordinal <= WebViewLogLevel.ERROR.ordinal) {
                                                    Log.e("TelnetroWebViewConsole", message)
                                                }
                                            }

                                            ConsoleNotificationLogType.WARN -> {
                                                if (TelnetroReaderFramework.webViewLogLevel.ordinal <= WebViewLogLevel.WARNING.ordinal) {
                                                    Log.w("TelnetroWebViewConsole", message)
                                                }
                                            }

                                            ConsoleNotificationLogType.INFO,
                                            ConsoleNotificationLogType.LOG -> {
                                                if (TelnetroReaderFramework.webViewLogLevel.ordinal <= WebViewLogLevel.INFO.ordinal) {
                                                    Log.i("TelnetroWebViewConsole", message)
                                                }
                                            }

                                            ConsoleNotificationLogType.DEBUG -> {
                                                if (TelnetroReaderFramework.webViewLogLevel.ordinal <= WebViewLogLevel.DEBUG.ordinal) {
                                                    Log.d("TelnetroWebViewConsole", message)
                                                }
                                            }
                                        }
                                    }

                                    is ViewIncomingNotification -> nativeBridge.viewChannel.handleNotification(
                                        data
                                    )

                                    is AnnotationLayerIncomingNotification -> nativeBridge.annotationLayerChannel.handleNotification(
                                        data
                                    )

                                    is SyncMediaIncomingNotification -> nativeBridge.syncMediaChannel.handleNotification(
                                        data
                                    )

                                    is TtsIncomingNotification -> nativeBridge.ttsChannel.handleNotification(
                                        data
                                    )

                                    is ReaderPublicationIncomingNotification -> nativeBridge.readerPublicationChannel.handleNotification(
                                        data
                                    )

                                    is SearchIncomingNotification -> nativeBridge.searchChannel.handleNotification(
                                        data
                                    )

                                    is NativeAudioPlayerIncomingNotification -> nativeBridge.audioPlayerChannel.handleNotification(
                                        data
                                    )
                                }
                            }

                            NativeEnvelopeType.RESPONSE_SUCCESS, NativeEnvelopeType.RESPONSE_ERROR -> {
                                // An id with no pending completion, unknown or already answered,
                                // returns from the posted block and changes nothing.
                                val env2 =
                                    nativeBridge.pendingCallbacks[nativeBridgeEnvelope.id]
                                        ?: return@post
                                if (nativeBridgeEnvelope.type === NativeEnvelopeType.RESPONSE_SUCCESS) {
                                    env2.complete(nativeBridgeEnvelope.data)
                                } else {
                                    // An error payload of type NativeBridgeErrorResponse becomes a
                                    // TelnetroException; any other payload fails the caller with
                                    // ClassCastException.
                                    if (nativeBridgeEnvelope.data is NativeBridgeErrorResponse) {
                                        env2.completeExceptionally(
                                            (nativeBridgeEnvelope.data as NativeBridgeErrorResponse).toTelnetroException()
                                        )
                                    } else {
                                        env2.completeExceptionally(ClassCastException("bad response type"))
                                    }
                                }
                                // Removed after completing, so a repeated response with the same
                                // id takes the early return above.
                                nativeBridge.pendingCallbacks.remove(nativeBridgeEnvelope.id)
                            }
                        }
                    }
                },
                "__telnetroAndroid"
            )
        }

        // The page is requested on the asset loader's domain, so its own resources are served by
        // the handlers built in createAssetLoader.
        webView?.loadUrl("https://appinternal.telnetro.com/assets/com_telnetro/index.html")
    }

    /**
     * Unregisters the engine's license listener, detaches child views, blanks and destroys the web
     * view, clears the registry, resets the bridge and finally drops the hooks and the web view
     * reference.
     */
    fun destroy() {
        readingSystemEngine?.let { engine ->
            engine.licenseManager.listeners.remove(engine.listener)
        }
        removeAllViews()
        webView?.apply {
            clearHistory()
            // Loading a blank page and pausing before destroy stops the reader page's running work
            // first.
            loadUrl("about:blank")
            onPause()
            removeAllViews()
            destroy()
        }
        // With these maps cleared, the interceptor and the datasource responder no longer find any
        // session or publication.
        readingSessionRegistry.publicationsById.clear()
        readingSessionRegistry.loadedSessions.clear()
        readingSessionRegistry.readingSessionOptionsById.clear()
        readingSessionRegistry.sessionsByPublicationId.clear()
        nativeBridge.reset()
        webView?.let {
            it.prepareActionModeHook = null
            it.actionItemClickHook = null
        }
        webView = null
    }

    fun getReadingSystemEngine(): ReadingSystemEngine {
        return readingSystemEngine
    }

    fun getWebView(): WebView? {
        return webView
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A block recorded while the view was detached is applied at once, before the subscription
        // below starts.
        if (licenseManager.pendingBlockedEvent) {
            block()
        }
        // A fresh job is needed because detach cancelled the previous one; it must be set before
        // launch so the subscription joins it.
        job = Job()
        launch {
            // Each license event switches the page between blocked and unblocked; the subscription
            // ends when the job is cancelled on detach.
            LicenseStateFlow.subscribe<LicenseStateEvent> { emittedValue ->
                if (emittedValue.blocked) {
                    block()
                } else {
                    unblock()
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancels the license subscription and any off-main-thread sends still waiting to run.
        job.cancel()
    }

    /**
     * Keeps the web view's colour in step with the container's, including the copy made in
     * setupWebView.
     */
    override fun setBackgroundColor(color: Int) {
        super.setBackgroundColor(color)
        webView?.setBackgroundColor(color)
    }

    /**
     * Passing null removes the callback, so a later renderer crash only resets the bridge.
     */
    fun setOnRendererProcessCrash(onRendererCrash: (() -> Unit)?) {
        rendererCrashCallback = onRendererCrash
    }

    private fun block() {
        webView?.evaluateJavascript(CryptoConstants.blockScript, null)
    }

    private fun unblock() {
        webView?.evaluateJavascript(CryptoConstants.unblockScript, null)
    }

    // Serializes the envelope to JSON and hands it to the web client's message handler.
    private fun sendMessage(
        nativeBridgeEnvelope: NativeBridgeEnvelope
    ) {
        if (TelnetroReaderFramework.debugEnabled) {
            Log.d(
                "TelnetroWebViewConsole",
                "Native-to-WebClient " + JsonSupport.fromNativeBridgeMessage(nativeBridgeEnvelope.data)
            )
        }

        // The object is opened here and serialize writes into it; closing the generator flushes
        // its output into the writer before toString reads it.
        val output = StringWriter()
        val generator = JsonSupport.jsonFactory.createGenerator(output)
        generator.writeStartObject()
        nativeBridgeEnvelope.serialize(generator)
        generator.close()
        val outputString = output.toString()
        // The JSON object is inserted as the literal argument of the page's handler call; after
        // destroy the call does nothing.
        webView?.evaluateJavascript(
            "__telnetroHandleIncomingMessage($outputString)",
            null
        )
    }
}
