/*
 * Treats two Indexed values as equal when their indexes match, ignoring their payloads.
 */
package com.quasadex.bookshelf.utils.extensions

class RxExtensionsSuppressWhen5<T> : (Indexed<T>, Indexed<T>) -> Boolean {
    override fun invoke(old: Indexed<T>, newValue: Indexed<T>) =
        old.index == newValue.index
}
