package selvovo.bridge

import com.badoo.reaktive.disposable.Disposable
import io.reactivex.disposables.Disposable as RxDisposable

object DisposableAdapters {
    /**
     * A wrapper, not a copy: dispose and isDisposed both read through to the Selvovo disposable.
     */
    fun toRxDisposable(disposable: Disposable): RxDisposable = object : RxDisposable {
        override fun dispose() {
            disposable.dispose()
        }

        override fun isDisposed(): Boolean = disposable.isDisposed
    }
}
