/*
 * Pairs an indexed value with a suppress flag for the next step.
 */
package com.quasadex.bookshelf.utils.extensions

class RxExtensionsSuppressWhen1<T> : (Indexed<T>, Boolean) -> Pair<Indexed<T>, Boolean> {
    override fun invoke(value: Indexed<T>, suppress: Boolean) =
        (value to suppress)
}
