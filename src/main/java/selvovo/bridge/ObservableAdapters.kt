/*
 * Wraps a Reaktive Observable as a ReaktiveObservable. Subscribing to the wrapper subscribes the
 * source with an observer that forwards each signal. Each subscribeActual call opens a separate
 * upstream subscription. The upstream disposable reaches the downstream observer through
 * DisposableAdapters, so disposing downstream cancels upstream.
 */
package selvovo.bridge

import com.badoo.reaktive.disposable.Disposable
import com.badoo.reaktive.observable.Observable
import com.badoo.reaktive.observable.ObservableObserver
import reactive.ReaktiveObservable
import reactive.ReaktiveObserver

object ObservableAdapters {
    fun toRxObservable(observable: Observable<Any>): ReaktiveObservable =
        object : ReaktiveObservable() {
            override fun subscribeActual(observer: ReaktiveObserver) {
                // A new forwarding observer is made for each subscriber, so no state is shared
                // between subscriptions.
                observable.subscribe(toRxObserver(observer))
            }
        }

    fun toRxObserver(observer: ReaktiveObserver): ObservableObserver<Any> =
        object : ObservableObserver<Any> {
            override fun onSubscribe(disposable: Disposable) {
                // The downstream observer gets the wrapper, so disposing it disposes the upstream
                // Selvovo subscription.
                observer.onSubscribe(DisposableAdapters.toRxDisposable(disposable))
            }

            // Values, errors and completion are passed straight through in arrival order, with no
            // buffering or thread switch.
            override fun onNext(value: Any) {
                observer.onNext(value)
            }

            override fun onError(error: Throwable) {
                observer.onError(error)
            }

            override fun onComplete() {
                observer.onComplete()
            }
        }
}
