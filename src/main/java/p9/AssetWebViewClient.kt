/*
 * Routes WebView traffic. Resource requests go first to the asset loader, then to
 * ResourceInterceptor, but only for the interceptor host; anything else loads normally. Exceptions
 * thrown while intercepting become plain-text error responses instead of reaching the WebView.
 * Navigation is stopped for every URL except blob and data URLs, and a render process crash can be
 * reported to a handler set from outside.
 */
package p9

import android.webkit.RenderProcessGoneDetail
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import androidx.webkit.WebViewClientCompat
import androidx.webkit.WebViewAssetLoader
import nativebridge.BadRequestException
import nativebridge.MethodNotAllowedException
import nativebridge.NativeBridgeException

class AssetWebViewClient(
    private val assetLoader: WebViewAssetLoader,
    private val interceptor: ResourceInterceptor
) : WebViewClientCompat() {
    /**
     * Optional callback for a renderer crash; while it is null the WebView's default crash
     * handling applies.
     */
    private var renderProcessGoneHandler: (() -> Unit)? = null

    fun setRenderProcessGoneHandler(handler: (() -> Unit)?) {
        renderProcessGoneHandler = handler
    }

    override fun onRenderProcessGone(
        view: WebView?,
        detail: RenderProcessGoneDetail?
    ): Boolean {
        // Returning true tells the platform the crash was handled, so the app is not killed; the
        // crashed WebView cannot be used again.
        renderProcessGoneHandler?.let {
            it()
            return true
        }
        return super.onRenderProcessGone(view, detail)
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        // True cancels the navigation, so only blob: and data: URLs may load; every other link or
        // redirect is stopped.
        return request.url.scheme != "blob" && request.url.scheme != "data"
    }

    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        return request?.let {
            // A non-null answer from the asset loader is returned without consulting the
            // interceptor.
            val androidAssetResponse = assetLoader.shouldInterceptRequest(it.url)
            if (androidAssetResponse != null) {
                return@let androidAssetResponse
            }
            try {
                return@let if (ProviderUrl.isInterceptorUrl(it.url)) {
                    interceptor.handleRequest(it)
                } else {
                    null
                }
            } catch (t: NativeBridgeException) {
                // A disallowed method gives 405; a bad request and any other bridge exception both
                // give 400.
                when (t) {
                    is MethodNotAllowedException -> {
                        return@let WebResourceResponse(
                            "text/plain",
                            "utf-8",
                            405,
                            "Method Not Allowed",
                            null,
                            null
                        )
                    }

                    is BadRequestException -> {
                        return@let WebResourceResponse(
                            "text/plain",
                            "utf-8",
                            400,
                            "Bad request",
                            null,
                            null
                        )
                    }

                    else -> {
                        return@let WebResourceResponse(
                            "text/plain",
                            "utf-8",
                            400,
                            "Bad request",
                            null,
                            null
                        )
                    }
                }
            } catch (e: Exception) {
                // Any other failure gives 500 with the exception message as the reason phrase, for
                // example a number format error from a malformed range header.
                return@let WebResourceResponse(
                    "text/plain",
                    "utf-8",
                    500,
                    e.message ?: "Internal Error",
                    null,
                    null
                )
            }
        }
    }

    @Suppress("DEPRECATION")
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        // Older variant of the same rule; a null URL is not overridden.
        return url != null && !url.startsWith("blob:") && !url.startsWith("data:")
    }
}
