/*
 * Wraps an access-ordered map so callers can read, store and remove entries, and walk them from
 * least to most recently used.
 */
package util.core

import java.util.LinkedHashMap

internal class LruCache(initialCapacity: Int, loadFactor: Float) {

    // Access-ordered, so iteration starts at the least recently used entry
    private val map = LinkedHashMap<Any, Any?>(initialCapacity, loadFactor, true)

    /**
     * A hit moves the key to the most recently used end.
     */
    operator fun get(key: Any): Any? {
        return map[key]
    }

    fun entries(): MutableSet<MutableMap.MutableEntry<Any, Any?>> {
        return map.entries
    }

    fun isEmpty(): Boolean {
        return map.isEmpty()
    }

    fun put(key: Any, value: Any): Any? {
        return map.put(key, value)
    }

    fun remove(key: Any): Any? {
        return map.remove(key)
    }
}
