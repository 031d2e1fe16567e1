package com.badoo.reaktive.utils

/**
 * Behaves as a plain ArrayList. The capacity of 8 only pre-sizes storage and does not limit it.
 */
class SharedList<T>(initialCapacity: Int = 8) : ArrayList<T>(initialCapacity), MutableList<T> {

    // Explicit overrides so that size and removeAt are declared on this class itself.
    override val size: Int
        get() = super.size

    override fun removeAt(index: Int): T = super.removeAt(index)
}
