package nativebridge

/**
 * Marks destroyed first, drops queued and pending work, then destroys the transport.
 */
internal class DestroyAction(private val bridge: NativeBridge) : () -> Unit {
    override fun invoke() {
        bridge.isDestroyed = true
        bridge.onFlush = null
        bridge.queuedEnvelopes.clear()
        bridge.pendingRequests.clear()
        bridge.envelopeSender = null
        bridge.transport.destroy()
    }
}
