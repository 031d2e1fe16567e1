/*
 * Sends the bridge's queued envelopes once, after running onFlush; repeat calls do nothing.
 */
package nativebridge

internal class FlushAction(private val bridge: NativeBridge) : () -> Unit {
    override fun invoke() {
        if (!bridge.isFlushed) {
            // Set first so that sendEnvelope in the loop below sends directly instead of
            // re-queuing into the list being iterated.
            bridge.isFlushed = true
            if (bridge.onFlush != null) {
                bridge.onFlush!!.invoke()
            }
            for (queuedEnvelope in bridge.queuedEnvelopes) {
                bridge.sendEnvelope(queuedEnvelope)
            }
            bridge.queuedEnvelopes.clear()
        }
    }
}
