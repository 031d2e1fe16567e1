/*
 * Wraps a Reaktive Single as a PurchaseRequest. Subscribing to the wrapper subscribes the source
 * with an observer that forwards the single success or error. Each subscribeActual call makes its
 * own upstream subscription, and disposal passes back through DisposableAdapters.
 */
package selvovo.bridge

import com.badoo.reaktive.disposable.Disposable
import com.badoo.reaktive.single.Single
import com.badoo.reaktive.single.SingleObserver
import reactive.PurchaseRequest
import reactive.ReaktiveSingleObserver

object SingleAdapters {
    fun toRxSingle(single: Single<Any>): PurchaseRequest =
        object : PurchaseRequest() {
            override fun subscribeActual(observer: ReaktiveSingleObserver) {
                // A fresh forwarding observer is made for each subscriber.
                single.subscribe(toRxSingleObserver(observer))
            }
        }

    fun toRxSingleObserver(observer: ReaktiveSingleObserver): SingleObserver<Any> =
        object : SingleObserver<Any> {
            override fun onSubscribe(disposable: Disposable) {
                // Disposing the wrapper the observer receives disposes the upstream Selvovo
                // subscription.
                observer.onSubscribe(DisposableAdapters.toRxDisposable(disposable))
            }

            // Success and error are forwarded unchanged and on the thread the source uses.
            override fun onSuccess(value: Any) {
                observer.onSuccess(value)
            }

            override fun onError(error: Throwable) {
                observer.onError(error)
            }
        }
}
