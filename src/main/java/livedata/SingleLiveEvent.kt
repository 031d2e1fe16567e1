package livedata

import androidx.lifecycle.MutableLiveData

/**
 * A signal without data for the screen: each call() is delivered once to the observers present
 * then, and is not replayed to observers that attach later.
 */
class SingleLiveEvent : MutableLiveData<Unit>() {
    private var pending = false

    override fun observe(owner: androidx.lifecycle.LifecycleOwner, observer: androidx.lifecycle.Observer<in Unit>) {
        super.observe(owner) { value ->
            if (pending) {
                pending = false
                observer.onChanged(value)
            }
        }
    }

    fun call() {
        pending = true
        value = Unit
    }
}
