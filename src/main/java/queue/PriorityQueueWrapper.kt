/*
 * Adapts a java.util.PriorityQueue to the Queue interface, so poll yields the element that the
 * given comparator ranks lowest.
 */
package queue

import java.util.PriorityQueue

class PriorityQueueWrapper(comparator: Comparator<Any?>) : Queue {
    private val delegate: PriorityQueue<Any?> = PriorityQueue(11, comparator)

    override fun clear() {
        delegate.clear()
    }

    override fun isEmpty(): Boolean {
        return delegate.isEmpty()
    }

    /**
     * Iterates in heap order, not priority order.
     */
    override operator fun iterator(): MutableIterator<Any?> {
        return delegate.iterator()
    }

    override fun offer(e: Any?) {
        delegate.offer(e)
    }

    override fun poll(): Any? {
        return delegate.poll()
    }

    private companion object
}
