/*
 * Predicate passing only Resources whose hasData() returns true.
 */
package com.quasadex.bookshelf.utils.extensions

import com.quasadex.bookshelf.utils.Resource

@Suppress("FunctionName")
class RxExtensionsNonNullValues1<T : Any> : (Resource<T?>) -> Boolean {
    override fun invoke(it: Resource<T?>) = it.hasData()
}
