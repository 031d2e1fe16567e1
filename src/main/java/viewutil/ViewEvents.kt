package viewutil

import android.view.View
import android.view.ViewGroup

import androidx.core.view.ViewGroupKt
import androidx.core.view.allViews
import androidx.core.view.ancestors

/**
 * Both keys come from ViewTagKeys, so the listener list and the flag each live in their own tag
 * slot.
 */
private val listenerTag = ViewTagKeys.listenerListTag
private val flagTag = ViewTagKeys.flagTag

/** Adds a [DetachListener] to this view. */
fun View.addDetachListener(listener: DetachListener) {
    getListenerList(this).addListener(listener)
}

/** Notifies the listeners of this view and of all its descendants. */
fun View.notifyFlaggedDescendants() {
    // allViews includes this view itself as well as every descendant.
    allViews.forEach { child ->
        getListenerList(child).notifyListeners()
    }
}

/** Notifies the listeners of the views of this [ViewGroup]. */
fun ViewGroup.notifyChildren() {
    // This notifies the direct children only, not deeper descendants.
    ViewGroupKt.a(this).forEach { child ->
        getListenerList(child).notifyListeners()
    }
}

/** Returns the listener list kept in the tag of the [view], creating and storing it if missing. */
private fun getListenerList(view: View): ViewListenerList {
    val existing = view.getTag(listenerTag) as ViewListenerList?
    if (existing != null) {
        return existing
    }
    // The new list is stored in the tag before it is returned, so later calls on the same view get
    // the same list.
    return with(ViewListenerList()) {
        view.setTag(listenerTag, this)
        this
    }
}

/** Returns the flag of this view. */
fun View.getFlag(): Boolean {
    // A missing or non-Boolean tag reads as false.
    return getTag(flagTag) as? kotlin.Boolean ?: false
}

/** Returns true if any of the ancestors of this view are flagged. */
fun View.hasFlaggedParent(): kotlin.Boolean {
    // Only ancestors that are Views are checked, and the view itself is not one of them.
    return ancestors.any { parent -> parent is View && parent.getFlag() }
}

/** Removes a [DetachListener] from this view. */
fun View.removeDetachListener(listener: DetachListener) {
    getListenerList(this).removeListener(listener)
}

/** Sets the [flag] on this view. */
fun View.setFlag(flag: kotlin.Boolean) {
    setTag(flagTag, flag)
}
