/*
 * Returns the view model store of the lazily resolved owner, forcing the lazy value on the first
 * call.
 */
package com.quasadex.bookshelf.bookcontents

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class StoreProducer(private val ownerDelegate : Lazy<ViewModelStoreOwner>) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return ownerDelegate.value.viewModelStore
    }
}
