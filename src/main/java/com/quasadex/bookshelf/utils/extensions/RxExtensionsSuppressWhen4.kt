/*
 * Unwraps the Resource to its Indexed value, which may be null.
 */
package com.quasadex.bookshelf.utils.extensions

import com.quasadex.bookshelf.utils.Resource

class RxExtensionsSuppressWhen4<T> : (Resource<Indexed<T>?>) -> Indexed<T>?  {
    override fun invoke(it: Resource<Indexed<T>?>): Indexed<T>? {
        return it.value
    }
}
