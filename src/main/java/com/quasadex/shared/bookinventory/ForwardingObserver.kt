/*
 * Wraps an observer of type k_2 and passes each event on to it only while isDisposed is false.
 * onComplete and onError call dispose() on this wrapper before they forward the event.
 */
package com.quasadex.shared.bookinventory

import com.badoo.reaktive.disposable.Disposable
import com.badoo.reaktive.disposable.d_2
import com.badoo.reaktive.observable.i_2
import com.badoo.reaktive.observable.k_2

class ForwardingObserver<T>(private val observer: k_2<T>) : d_2(), i_2<T> {

    override fun f(d: Disposable) {
        h(d)
    }

    override fun onComplete() {
        if (!isDisposed) {
            // Detach the current disposable and release it after the observer was notified
            val previous = g(null)
            try {
                dispose()
                observer.onComplete()
            } finally {
                // This runs in a finally block, so previous is disposed even when the wrapped
                // observer throws.
                previous?.dispose()
            }
        }
    }

    override fun onError(error: Throwable) {
        if (!isDisposed) {
            val previous = g(null)
            try {
                dispose()
                observer.onError(error)
            } finally {
                previous?.dispose()
            }
        }
    }

    override fun onNext(value: T) {
        if (!isDisposed) {
             observer.onNext(value)
        }
    }


}
