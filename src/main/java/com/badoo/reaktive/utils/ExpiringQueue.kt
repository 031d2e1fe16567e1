package com.badoo.reaktive.utils

import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.DelayQueue
import java.util.concurrent.Delayed
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong

/**
 * A queue that expires its items after a timeout.
 */
internal class ExpiringQueue {
    private val queue = DelayQueue<Entry>()
    /**
     * Holds the entries not yet handed out. Whichever of poll or take removes an entry from here
     * first gets it, so each item is returned at most once.
     */
    private val live =
        Collections.newSetFromMap<Entry>(ConcurrentHashMap())

    fun add(
        item: Any,
        duration: Long,
        timeUnit: TimeUnit,
    ) {
        // The deadline is an absolute nanoTime value. For example, 500 ms added now expires
        // 500,000,000 ns later.
        val entry = Entry(value = item, expiresAt = System.nanoTime() + timeUnit.toNanos(duration))
        // The entry is marked live before it is queued, so take never finds a queued entry missing
        // from the set.
        live.add(entry)
        queue.offer(entry)
    }

    /**
     * Returns the head even if it has not expired yet. Gives null when the queue is empty or the
     * head was already claimed.
     */
    fun poll(): Any? =
        queue
            .peek()
            ?.takeIf { live.remove(it) }
            ?.let {
                // Removes the claimed entry so it no longer sits at the head.
                queue.remove(it)
                it.value
            }

    /**
     * Blocks until an entry expires. Entries already claimed by poll are skipped by retrying.
     */
    tailrec fun take(): Any =
        queue
            .take()
            .takeIf { live.remove(it) }
            ?.value ?: take() // The only way to get an expired item here is for it to have been removed already

    private class Entry(val value: Any, private val expiresAt: Long) : Delayed {
        // Orders entries with equal deadlines by creation order.
        private val sequence = sequenceCounter.getAndIncrement()

        override fun getDelay(timeUnit: TimeUnit): Long = timeUnit.convert(expiresAt - System.nanoTime(), TimeUnit.NANOSECONDS)

        override fun compareTo(other: Delayed): Int =
            when (other) {
                this -> 0

                is Entry -> {
                    val diff = expiresAt - other.expiresAt
                    when {
                        diff < 0 -> -1

                        diff > 0 -> 1

                        // The entries are likely to be created (almost) at the exact same instant,
                        // so we maintain an indexing sequence to order them
                        sequence < other.sequence -> -1

                        sequence > other.sequence -> 1

                        else -> 0
                    }
                }

                else -> TimeUnit.NANOSECONDS.let { unit ->
                    getDelay(unit) - other.getDelay(unit)
                }.let { diff ->
                    when {
                        // Other Delayed types are compared by their remaining delay only.
                        diff < 0 -> -1
                        diff > 0 -> 1
                        else -> 0
                    }
                }
            }

        private companion object {
            private val sequenceCounter = AtomicLong()
        }
    }
}
