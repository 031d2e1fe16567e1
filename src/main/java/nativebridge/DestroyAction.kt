package nativebridge

import com.telnetro.readingsystem.exception.BridgeDestroyedException

/**
 * Marks destroyed first, drops queued work, fails the requests still awaiting an answer, then
 * destroys the transport.
 */
internal class DestroyAction(private val bridge: NativeBridge) : () -> Unit {
    override fun invoke() {
        bridge.isDestroyed = true
        bridge.onFlush = null
        bridge.queuedEnvelopes.clear()
        bridge.pendingRequests.values.forEach { it.completeExceptionally(BridgeDestroyedException()) }
        bridge.pendingRequests.clear()
        bridge.envelopeSender = null
        bridge.transport.destroy()
    }
}
