/*
 * Forwards reader view transform and zoom commands to a view channel as outgoing requests, in two
 * forms. Each suspend method builds one ViewOutgoingRequest, sends it, awaits the reply and
 * returns a TelnetroResult through catchResult. Each callback overload hands a lambda calling the
 * matching suspend method, plus onSuccess and onError, to the imported launch helper on this
 * scope. canTransform and activeTransform are plain mutable properties that the shown methods
 * neither read nor write.
 */
package reader

import bridge.launch
import app.bridge.channel.ViewChannel
import com.telnetro.core.base.LengthUnit
import com.telnetro.core.base.Length
import com.telnetro.core.base.Rect2
import com.telnetro.core.io.TelnetroResult
import com.telnetro.nativebridge.message.view.ViewOutgoingRequest
import com.telnetro.readingsystem.base.ReaderViewTransformManager
import com.telnetro.readingsystem.base.TransformAnimationOptions
import com.telnetro.readingsystem.base.TransformData
import com.telnetro.readingsystem.base.TransformRectZoomOptions
import com.telnetro.readingsystem.exception.TelnetroException
import com.telnetro.readingsystem.exception.toTelnetroException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class ReaderViewTransformManagerImpl(
    override var canTransform: Boolean,
    override var activeTransform: TransformData?,
    val channel: ViewChannel
) : ReaderViewTransformManager, CoroutineScope {

    /**
     * The context holds only Dispatchers.Main and no Job, so this scope has no shared job that
     * could cancel pending requests together.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main

    override suspend fun applyTransform(
        data: TransformData,
        options: TransformAnimationOptions
    ): TelnetroResult<Unit> = catchResult {
        // Any exception thrown while sending or awaiting becomes TelnetroResult.Error, so these
        // suspend methods report failure through the result instead of throwing.
        channel.sendRequest(ViewOutgoingRequest.ApplyTransform(data, options)).await()
    }

    override suspend fun removeActiveTransform(options: TransformAnimationOptions): TelnetroResult<Unit> =
        catchResult {
            channel.sendRequest(ViewOutgoingRequest.RemoveActiveTransform(options)).await()
        }

    override suspend fun zoomToClientPosition(
        x: Double,
        y: Double,
        scale: Double,
        options: TransformAnimationOptions
    ): TelnetroResult<Unit> = catchResult {
        // Client positions are plain Doubles, while the publication-viewport variant below takes
        // Length values for x and y.
        channel.sendRequest(ViewOutgoingRequest.ZoomToClientPosition(x, y, scale, options)).await()
    }

    override suspend fun zoomToClientRect(
        rect: Rect2,
        options: TransformRectZoomOptions
    ): TelnetroResult<Unit> = catchResult {
        channel.sendRequest(ViewOutgoingRequest.ZoomToClientRect(rect, options)).await()
    }

    override suspend fun zoomToPublicationViewportPosition(
        x: Length,
        y: Length,
        scale: Double,
        options: TransformAnimationOptions
    ): TelnetroResult<Unit> = catchResult {
        // scale stays a plain Double here even though the coordinates carry their own Length
        // values.
        channel.sendRequest(ViewOutgoingRequest.ZoomToPublicationViewportPosition(x, y, scale, options)).await()
    }

    override suspend fun zoomToPublicationViewportRect(
        rect: Rect2,
        unit: LengthUnit,
        options: TransformRectZoomOptions
    ): TelnetroResult<Unit> = catchResult {
        // The LengthUnit travels next to the unitless Rect2 in the request, so rect and unit must
        // agree when they are passed in.
        channel.sendRequest(
            ViewOutgoingRequest.ZoomToPublicationViewportRect(rect, unit, options)
        ).await()
    }

    override fun applyTransform(
        data: TransformData,
        options: TransformAnimationOptions,
        onSuccess: () -> Unit,
        onError: (TelnetroException) -> Unit
    ) {
        // The lambda passes only two arguments, so it resolves to the suspend overload rather than
        // recursing into this callback version.
        launch({ applyTransform(data, options) }, onSuccess, onError)
    }

    override fun removeActiveTransform(
        options: TransformAnimationOptions,
        onSuccess: () -> Unit,
        onError: (TelnetroException) -> Unit
    ) {
        launch({ removeActiveTransform(options) }, onSuccess, onError)
    }

    override fun zoomToClientPosition(
        x: Double,
        y: Double,
        scale: Double,
        options: TransformAnimationOptions,
        onSuccess: () -> Unit,
        onError: (TelnetroException) -> Unit
    ) {
        // Four arguments select the suspend overload, which already turns failures into a
        // TelnetroResult before launch receives it.
        launch({ zoomToClientPosition(x, y, scale, options) }, onSuccess, onError)
    }

    override fun zoomToClientRect(
        rect: Rect2,
        options: TransformRectZoomOptions,
        onSuccess: () -> Unit,
        onError: (TelnetroException) -> Unit
    ) {
        launch({ zoomToClientRect(rect, options) }, onSuccess, onError)
    }

    override fun zoomToPublicationViewportPosition(
        x: Length,
        y: Length,
        scale: Double,
        options: TransformAnimationOptions,
        onSuccess: () -> Unit,
        onError: (TelnetroException) -> Unit
    ) {
        launch({ zoomToPublicationViewportPosition(x, y, scale, options) }, onSuccess, onError)
    }

    override fun zoomToPublicationViewportRect(
        rect: Rect2,
        unit: LengthUnit,
        options: TransformRectZoomOptions,
        onSuccess: () -> Unit,
        onError: (TelnetroException) -> Unit
    ) {
        // As with the other callback overloads, this returns at once; the outcome reaches the
        // caller only through onSuccess or onError.
        launch({ zoomToPublicationViewportRect(rect, unit, options) }, onSuccess, onError)
    }
}

// Runs the block and wraps its outcome, turning any thrown error into a TelnetroResult.Error.
private inline fun catchResult(block: () -> Unit): TelnetroResult<Unit> =
    runCatching { TelnetroResult.Success(block()) }
        .getOrElse { TelnetroResult.Error(it.toTelnetroException()) }
