/*
 * Tags each value with the counter's current number, then increments it: 0, 1, 2 and so on.
 */
package com.quasadex.bookshelf.utils.extensions

import java.util.concurrent.atomic.AtomicInteger

class RxExtensionsEnumerated1<T>(private val index: AtomicInteger) : (T) -> Indexed<T>{
    override fun invoke(it: T) = Indexed(it, index.getAndIncrement())
}
