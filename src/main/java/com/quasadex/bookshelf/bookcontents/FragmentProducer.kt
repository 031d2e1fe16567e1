/*
 * Returns the same fragment it was constructed with on every call.
 */
package com.quasadex.bookshelf.bookcontents

import androidx.fragment.app.Fragment

internal class FragmentProducer<T: Fragment>(
    private val fragment: T
) :
    Function0<T> {
    override fun invoke(): T {
        return fragment
    }
}
