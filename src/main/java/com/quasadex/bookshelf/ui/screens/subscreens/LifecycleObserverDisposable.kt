/*
 * Returned from a DisposableEffect, this removes the stored observer from the owner's lifecycle
 * when the effect leaves composition or restarts.
 */
package com.quasadex.bookshelf.ui.screens.subscreens

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner

class LifecycleObserverDisposable(
    private val owner: LifecycleOwner,
    private val observer: LifecycleObserver,
) : DisposableEffectResult {
    override fun dispose() {
        owner.lifecycle.removeObserver(observer)
    }
}
