package com.quasadex.bookshelf.utils

import androidx.lifecycle.I_2
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

/**
 * LiveData fed by an observable. Every observer add or remove lets the helper re-evaluate its
 * subscription.
 */
class ObservableLiveData(observable: y8.l_2) : I_2<Any?>() {
    private val helper: RxLiveDataHelper = RxLiveDataHelper(observable, this)

    override fun observe(owner: LifecycleOwner, observer: Observer<in Any?>){
        super.observe(owner, observer)
        helper.updateSubscription()
    }

    override fun k(observer: Observer<in Any?>) {
        super.k(observer)
        helper.updateSubscription()
    }

    override fun o(observer: Observer<in Any?>) {
        super.o(observer)
        helper.updateSubscription()
    }
}
