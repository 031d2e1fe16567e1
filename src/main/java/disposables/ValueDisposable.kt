/*
 * Holds a value as a Reaktive Disposable whose dispose only sets isDisposed and keeps the value.
 */
package disposables

import com.badoo.reaktive.disposable.Disposable

class ValueDisposable(
    val value: Any
) : Disposable {

    override var isDisposed: Boolean = false

    override fun dispose() {
        isDisposed = true
    }
}
