/*
 * Exposes an RxJava Observable as LiveData through RxLiveDataHelper, which receives this instance
 * and the Observable. Each time an observer is added or removed, the helper is asked to update its
 * subscription. This happens after the base class has already registered or removed that observer.
 */
package com.quasadex.bookshelf.utils

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

class ObservableLiveData(observable: io.reactivex.Observable<Any?>) : MutableLiveData<Any?>() {
    private val helper: RxLiveDataHelper = RxLiveDataHelper(observable, this)

    override fun observe(owner: LifecycleOwner, observer: Observer<in Any?>){
        super.observe(owner, observer)
        helper.updateSubscription()
    }

    override fun observeForever(observer: Observer<in Any?>) {
        super.observeForever(observer)
        helper.updateSubscription()
    }

    override fun removeObserver(observer: Observer<in Any?>) {
        super.removeObserver(observer)
        helper.updateSubscription()
    }
}
