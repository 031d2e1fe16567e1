@file:JvmName("LifecycleExtensionsKt")

package app.extensions

import androidx.lifecycle.LiveData
import io.reactivex.Observable
import com.quasadex.bookshelf.utils.ObservableLiveData

/**
 * Wraps the observable in a new ObservableLiveData on every call.
 */
fun Observable<Any?>.toLifecycleOwner(): LiveData<Any?> {
    return ObservableLiveData(this)
}
