/*
 * Wraps a one-argument function as a lifecycle Observer that forwards each changed value to it.
 * Equality and hash follow the wrapped function, so adapters around the same function compare
 * equal.
 */
package com.quasadex.bookshelf.bookcontents

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

private class FunctionObserver<A>(
    private val function: Function1<A?, Unit>
) : Observer<A>, FunctionAdapter {
    override fun onChanged(value: A) {
        function.invoke(value)
    }

    override fun getFunctionDelegate(): Function<*> = function

    override fun equals(other: Any?): Boolean {
        if (other !is Observer<*> || other !is FunctionAdapter)
            return false
        return (functionDelegate == other.functionDelegate)
    }

    override fun hashCode(): Int {
        return (functionDelegate.hashCode());
    }

}
