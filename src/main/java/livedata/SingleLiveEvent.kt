package livedata

import androidx.lifecycle.MutableLiveData

/**
 * A signal without data for the screen: each call() is delivered once to the observers present
 * then, and is not replayed to observers that attach later.
 */
class SingleLiveEvent : MutableLiveData<Unit>() {
    private var calls = 0

    override fun observe(owner: androidx.lifecycle.LifecycleOwner, observer: androidx.lifecycle.Observer<in Unit>) {
        var seen = calls
        super.observe(owner) { value ->
            if (seen != calls) {
                seen = calls
                observer.onChanged(value)
            }
        }
    }

    fun call() {
        calls++
        value = Unit
    }
}
