/*
 * Supplies view model creation extras. The given producer's result is used when it is non-null.
 * Otherwise the lazy owner is resolved and its default extras are used if it has a default
 * factory, or else empty extras.
 */
package com.quasadex.bookshelf.bookcontents

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

internal class ExtrasProducer(private val extrasProducer : Function0<CreationExtras?>?,
                              private  val ownerDelegate : Lazy<ViewModelStoreOwner>) :
    Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        extrasProducer?.invoke()?.let { return it }
        var storeOwnerMaybe: ViewModelStoreOwner? = ownerDelegate.value
        return if (storeOwnerMaybe is HasDefaultViewModelProviderFactory)
            storeOwnerMaybe.defaultViewModelCreationExtras
        else
            CreationExtras.Empty
    }
}
