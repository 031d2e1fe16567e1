/*
 * Calls the wrapped producer and casts its result to ViewModelStoreOwner; any other type throws.
 */
package com.quasadex.bookshelf.bookcontents

import androidx.lifecycle.ViewModelStoreOwner

internal class OwnerProducer(
    private val ownerProducer : Function0<*>
) :
    Function0<ViewModelStoreOwner> {
    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer() as ViewModelStoreOwner
    }
}
