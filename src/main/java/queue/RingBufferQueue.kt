/*
 * Implements Queue as a growable circular array. offer writes at tail, while poll reads and nulls
 * the slot at head, and both indices wrap to 0 after the last slot. Because head equals tail both
 * when empty and when full, the full flag tells the two apart, and isEmpty, size and poll consult
 * it. offer calls grow, which only doubles the array once full is set.
 */
package queue

import java.util.NoSuchElementException

class RingBufferQueue : Queue {
    private var buffer: Array<Any?> = newArray(8)
    private var head: Int = 0
    private var tail: Int = 0
    private var full: Boolean = false

    // Doubles the capacity once the buffer is full, unrolling it so the oldest element lands at index 0.
    private fun grow() {
        if (!full) return;
        full = false
        val newArray: Array<Any?> = newArray(buffer.size shl 1)
        buffer.copyInto(newArray, 0, head, buffer.size)
        buffer.copyInto(newArray, buffer.size - head, 0, head)
        tail = buffer.size
        head = 0
        buffer = newArray
    }

    override fun clear() {
        for (i in 0 until buffer.size) buffer[i] = null
        head = 0
        tail = 0
        full = false
    }

    override fun isEmpty(): Boolean {
        return head == tail && !full
    }

    override operator fun iterator(): Iterator<Any?> {
        return QueueIterator()
    }

    /**
     * Snapshots the element count and start index at creation, then wraps index back to 0 after
     * the last slot.
     */
    private inner class QueueIterator : Iterator<Any?> {
        private var remaining = size()
        private var index = head
        private val capacity = buffer.lastIndex

        override fun hasNext(): Boolean {
            return remaining > 0
        }

        override fun next(): Any? {
            if (!hasNext()) throw NoSuchElementException()
            val result = buffer[index]
            --remaining
            if (++index > capacity) index = 0
            return result
        }
    }

    fun peek(): Any? {
        return buffer[head]
    }

    override fun offer(e: Any?) {
        grow()
        buffer[tail] = e
        if (++tail > buffer.lastIndex) tail = 0
        if (tail == head) full = true;
    }

    /**
     * With capacity 8, head 6 and tail 2 the elements wrap, so the size is 8 + 2 - 6 = 4.
     */
    fun size(): Int {
        return when {
            full -> buffer.size
            else -> when {
                tail >= head -> (tail - head)
                else -> (buffer.size + tail - head)
            }
        }
    }

    /**
     * On an empty queue head stays put and the null already held in that slot is returned.
     */
    override fun poll(): Any? {
        val result = peek()
        buffer[head] = null
        if (head != tail || full) {
            if (++head > buffer.lastIndex) head = 0
            full = false
        }
        return result
    }

    companion object {
        private fun newArray(capacity: Int): Array<Any?> {
            return arrayOfNulls(capacity)
        }
    }
}
