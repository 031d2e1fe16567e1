/*
 * Keeps an immutable set that remembers insertion order. For each element, a persistent map holds
 * a node linking it to its previous and next elements, and the set also stores its first and last
 * element. add and remove never change this instance: they build a new map with put and remove
 * calls and return a new set. Iteration starts at firstElement and follows the links through the
 * map.
 */
package R

import persistent.PersistentSet
import persistent.common.NullMarker
import persistent.trie.PersistentMap

/**
 * firstElement and lastElement are typed Any? so the empty set can hold NullMarker in them; in a
 * non-empty set they hold real elements.
 */
class PersistentOrderedSet<T>(
    private val firstElement: Any?,
    private val lastElement: Any?,
    private val map: PersistentMap<T, OrderedSetNode<T>>,
) : AbstractSet<T>(), PersistentSet<T> {
    companion object {
        private val EMPTY = PersistentOrderedSet<Any?>(
            firstElement = NullMarker,
            lastElement = NullMarker,
            map = PersistentMap.empty()
        )

        @Suppress("UNCHECKED_CAST")
        fun <T> empty(): PersistentSet<T> = EMPTY as PersistentSet<T>
    }

    @Suppress("UNCHECKED_CAST")
    override fun add(element: T): PersistentSet<T> = when {
        // Adding an element that is already present returns this set unchanged, so the element
        // keeps its original position.
        map.containsKey(element) -> this
        isEmpty() -> PersistentOrderedSet(
            firstElement = element,
            lastElement = element,
            map = map.put(element, OrderedSetNode())
        )
        else -> {
            // For example, adding c to [a, b] rewrites b's node to point next to c, stores c with
            // prev = b, and makes c the last element while a stays first.
            val oldLastElement = lastElement as T
            val oldLastNode = map[oldLastElement]!!
            val newMap = map
                .put(oldLastElement, oldLastNode.withNext(element))
                .put(element, OrderedSetNode(prev = oldLastElement))
            PersistentOrderedSet(
                firstElement = firstElement,
                lastElement = element,
                map = newMap
            )
        }
    }

    override fun contains(element: T): Boolean = map.containsKey(element)

    override val size: Int get() = map.size

    override fun iterator(): Iterator<T> = PersistentOrderedSetIterator(
        nextElement = firstElement,
        map = map
    )

    @Suppress("UNCHECKED_CAST")
    override fun remove(element: T): PersistentSet<T> {
        // Removing an absent element returns this set unchanged.
        val node = map[element] ?: return this
        var newMap = map.remove(element)
        // Neighbours are looked up in newMap after the removal, so the predecessor's next and the
        // successor's prev both skip the removed element.
        if (node.hasPrev) {
            val prevNode = newMap[node.prev as T]!!
            newMap = newMap.put(node.prev as T, prevNode.withNext(node.next))
        }
        if (node.hasNext) {
            val nextNode = newMap[node.next as T]!!
            newMap = newMap.put(node.next as T, nextNode.withPrev(node.prev))
        }

        // Removing b from [a, b, c] leaves a.next = c and c.prev = a, with first and last
        // unchanged.
        val newFirstElement = if (!node.hasPrev) node.next else firstElement
        val newLastElement = if (!node.hasNext) node.prev else lastElement
        return PersistentOrderedSet(
            firstElement = newFirstElement,
            lastElement = newLastElement,
            map = newMap
        )
    }
}
