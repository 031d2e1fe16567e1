/*
 * Keeps DetachListeners in a list and calls them newest first.
 */
package viewutil

internal class ViewListenerList {
    private val listeners = mutableListOf<DetachListener>()

    fun addListener(listener: DetachListener) {
        listeners.add(listener)
    }

    fun notifyListeners() {
        // Walking by index from the end means a listener that removes itself during its call does
        // not cause the next one to be skipped.
        for (index in listeners.lastIndex downTo 0) {
            listeners[index].onDetached()
        }
    }

    fun removeListener(listener: DetachListener) {
        listeners.remove(listener)
    }
}
