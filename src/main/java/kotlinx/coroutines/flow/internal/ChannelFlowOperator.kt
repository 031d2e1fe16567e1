/*
 * Runs an upstream flow through an abstract flowCollect step and decides at collection time
 * whether a channel is needed. When capacity is the optional-channel marker and the requested
 * context changes nothing, or changes only non-dispatcher elements, the upstream is collected in
 * the caller's own coroutine. Otherwise the ChannelFlow base produces into a channel, and
 * collectTo wraps that producer scope so that flowCollect's emissions are sent into the channel.
 */
package kotlinx.coroutines.flow.internal

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.newCoroutineContext

internal abstract class ChannelFlowOperator<S, T>(
    @JvmField protected val flow: Flow<S>,
    context: CoroutineContext,
    capacity: Int,
    onBufferOverflow: BufferOverflow
) : ChannelFlow<T>(context, capacity, onBufferOverflow) {
    protected abstract suspend fun flowCollect(collector: FlowCollector<T>)

    /**
     * Producer side: each value emitted by flowCollect is sent into the producer's channel.
     */
    override suspend fun collectTo(scope: ProducerScope<T>) = flowCollect(SendingCollector(scope))

    override suspend fun collect(collector: FlowCollector<T>) {
        if (capacity == Channel.OPTIONAL_CHANNEL) {
            val ctx = coroutineContext
            val newContext = ctx.newCoroutineContext(context)
            // The merged context equals the caller's, so no switch is needed and collection
            // happens inline.
            if (newContext == ctx) {
                flowCollect(collector)
                return
            }
            if (newContext[ContinuationInterceptor] == ctx[ContinuationInterceptor]) {
                collectWithContextUndispatched(collector, newContext)
                return
            }
        }
        // Any other capacity, or a different dispatcher, falls back to channel-based collection.
        super.collect(collector)
    }

    // Same dispatcher: switch context without dispatching, emitting back into the original context
    private suspend fun collectWithContextUndispatched(collector: FlowCollector<T>, newContext: CoroutineContext) {
        withContextUndispatched(
            newContext,
            collector.withUndispatchedContextCollector(coroutineContext),
            block = { flowCollect(it) }
        )
    }

    override fun toString(): String = "$flow -> ${super.toString()}"
}
