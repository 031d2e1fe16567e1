/*
 * Wraps a bound reference to ContentLocationImpl.collapseToStart as a Callback, so code holding
 * only a Callback can run it.
 */
package reader

import callback.Callback
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.FunctionReferenceImpl

class CollapseToStartReference(receiver: Any?) : FunctionReferenceImpl(
    1,
    receiver,
    ContentLocationImpl::class.java,
    "collapseToStart",
    "collapseToStart(Lkotlin/coroutines/Continuation;)Ljava/lang/Object;",
    0
), Callback {
    override fun invoke(continuation: Any?): Any? {
        @Suppress("UNCHECKED_CAST")
        val cont = continuation as Continuation<kotlin.Unit>
        // The receiver is cast on every call, and whatever collapseToStart returns for the
        // continuation is passed back unchanged.
        return (receiver as ContentLocationImpl).`collapseToStart`(cont)
    }
}
