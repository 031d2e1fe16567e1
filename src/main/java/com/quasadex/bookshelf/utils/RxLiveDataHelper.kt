/*
 * Bridges an Rx Observable into a MutableLiveData and writes each emitted value into it, while
 * stream errors go to Crashlytics. The helper does not watch observer changes itself, so
 * updateSubscription must be called after the LiveData's observer activity changes.
 */
package com.quasadex.bookshelf.utils

import androidx.lifecycle.MutableLiveData
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.quasadex.bookshelf.utils.ThreadUtils.isMainThread
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

/**
 * Helper class that handles Disposable that subscribes to the observable
 * when LiveData has an active observer and unsubscribes when no observers
 */
class RxLiveDataHelper(
    private val observable: Observable<Any?>,
    private val owningLiveData: MutableLiveData<Any?>,
) {

    private companion object

    private var subscription: Disposable? = null

    fun updateSubscription() {
        if (subscription == null && owningLiveData.hasActiveObservers()) {
            subscription = observable.subscribe(::dispatchValue, FirebaseCrashlytics.getInstance()::recordException)
        } else if (subscription != null && !owningLiveData.hasActiveObservers()) {
            subscription?.dispose()
            // Clearing the field lets a later call with active observers subscribe again.
            subscription = null
        }
    }

    private fun dispatchValue(value: Any?) {
        // setValue throws off the main thread, so there the value is posted instead and the
        // mismatch is reported.
        if (isMainThread()) {
            owningLiveData.value = value
        } else {
            FirebaseCrashlytics.getInstance().recordException(IllegalStateException("Value observed on wrong thread"))
            owningLiveData.postValue(value)
        }
    }
}
