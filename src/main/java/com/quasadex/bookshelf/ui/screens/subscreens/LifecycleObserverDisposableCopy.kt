/*
 * A module-internal DisposableEffectResult whose dispose detaches the stored observer from the
 * owner's lifecycle, so it stops getting lifecycle callbacks.
 */
package com.quasadex.bookshelf.ui.screens.subscreens

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Helper class to handle Disposable for lifecycle Observers
 */
internal class LifecycleObserverDisposableCopy(
    private val owner: LifecycleOwner,
    private val observer: LifecycleObserver,
) : DisposableEffectResult {
    override fun dispose() {
        // Lifecycle ignores removal of an observer that is not registered, so a repeated dispose
        // does nothing.
        owner.lifecycle.removeObserver(observer)
    }
}
