/*
 * Represents one page shown in a view and forwards queries about it to a view channel, tagged with
 * the page's spine index. Each operation comes in two forms. The suspend form turns any thrown
 * error into an Error result. The callback form launches the suspend form in this page's own
 * coroutine scope through CoroutineBridge. That scope runs on the default dispatcher under a
 * supervisor job, so one failed launch does not cancel others started from the same page.
 */
package reader

import coroutine.CoroutineBridge
import app.bridge.channel.ViewChannel
import com.telnetro.core.base.Rect2
import com.telnetro.core.io.TelnetroResult
import com.telnetro.core.publication.base.PageSpreadSlot
import com.telnetro.readingsystem.base.VisibleContentRectsOptions
import com.telnetro.readingsystem.base.VisibleContentRectsResultData
import com.telnetro.readingsystem.base.VisiblePage
import com.telnetro.readingsystem.exception.TelnetroException
import com.telnetro.readingsystem.exception.toTelnetroException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import locator.SimpleLocatorData
import kotlin.coroutines.CoroutineContext

class VisiblePageImpl(
    override var boundingClientRect: Rect2?,
    override val pageSpreadSlot: PageSpreadSlot,
    override val rangeLocator: SimpleLocatorData,
    override val readerDocumentIndexInSpine: Int,
    override val startLocator: SimpleLocatorData,
    private val spineIndex: Int,
    private val viewChannel: ViewChannel,
) : VisiblePage, CoroutineScope {
    private val job = SupervisorJob()

    /**
     * The getter builds a new context on each access but always from the same job, so every launch
     * from this page shares one parent.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default + job

    override suspend fun fetchRectsForVisibleContent(
        locator: SimpleLocatorData?,
        options: VisibleContentRectsOptions?,
    ): TelnetroResult<VisibleContentRectsResultData> {
        return try {
            // Missing options fall back to a default VisibleContentRectsOptions. A null locator is
            // passed to the channel unchanged.
            val rects = viewChannel.fetchRectsForVisibleContent(spineIndex, locator, options ?: VisibleContentRectsOptions())
            TelnetroResult.Success(rects)
        } catch (error: Throwable) {
            TelnetroResult.Error(error.toTelnetroException())
        }
    }

    override suspend fun setContentSelection(
        locator: SimpleLocatorData,
    ): TelnetroResult<Unit> {
        return try {
            viewChannel.setContentSelection(spineIndex, locator)
            TelnetroResult.Success(Unit)
        } catch (error: Throwable) {
            TelnetroResult.Error(error.toTelnetroException())
        }
    }

    override fun fetchRectsForVisibleContent(
        locator: SimpleLocatorData?,
        options: VisibleContentRectsOptions,
        onSuccess: (VisibleContentRectsResultData) -> Unit,
        onError: (TelnetroException) -> Unit,
    ) {
        // The loader calls with two arguments, which resolves to the suspend overload above rather
        // than recursing into this one.
        CoroutineBridge.launchWithCallbacks(
            scope = this,
            onSuccess = onSuccess,
            onError = onError,
            loader = { fetchRectsForVisibleContent(locator, options) }
        )
    }

    override fun setContentSelection(
        locator: SimpleLocatorData,
        onSuccess: () -> Unit,
        onError: (TelnetroException) -> Unit,
    ) {
        // The success callback ignores the result value so that the caller's no-argument callback
        // fits the bridge's one-argument success callback.
        CoroutineBridge.launchWithCallbacks(
            scope = this,
            onSuccess = { _: Any? -> onSuccess() },
            onError = onError,
            loader = { setContentSelection(locator) }
        )
    }
}
