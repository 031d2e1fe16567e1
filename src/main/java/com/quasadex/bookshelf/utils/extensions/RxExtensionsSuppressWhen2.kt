/*
 * Turns a (value, suppress) pair into a Resource.
 */
package com.quasadex.bookshelf.utils.extensions

import com.quasadex.bookshelf.utils.Resource

class RxExtensionsSuppressWhen2<T> : (Pair<Indexed<T>, Boolean>) -> Resource<Indexed<T>?>  {
    override fun invoke(pair: Pair<Indexed<T>, Boolean>): Resource<Indexed<T>?> {
        (pair.takeUnless { pair.second }?.first)?.let {
            return Resource(it)
        }
        return Resource(null)
    }
}
