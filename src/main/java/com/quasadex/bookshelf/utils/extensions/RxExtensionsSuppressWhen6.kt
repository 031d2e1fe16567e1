/*
 * Strips the index and returns only the wrapped value.
 */
package com.quasadex.bookshelf.utils.extensions

class RxExtensionsSuppressWhen6<T> : (Indexed<T>) -> T{
    override fun invoke(it: Indexed<T>)= it.value
}
