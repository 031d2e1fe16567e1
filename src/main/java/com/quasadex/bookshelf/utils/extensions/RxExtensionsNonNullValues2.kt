/*
 * Unwraps a Resource to its value, typed as non-null T.
 */
package com.quasadex.bookshelf.utils.extensions

import com.quasadex.bookshelf.utils.Resource

@Suppress("FunctionName")
class RxExtensionsNonNullValues2<T : Any> : (Resource<T>) -> T{
    override fun invoke(it: Resource<T>) =
        it.value
}
