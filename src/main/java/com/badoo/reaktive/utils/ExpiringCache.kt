package com.badoo.reaktive.utils

import java.util.concurrent.TimeUnit

/**
 * A thread-safe cache in which each entry expires after a timeout.
 * Upon expiration of an item, a callback is invoked with that item.
 */
internal class ExpiringCache(onItemExpired: (Any) -> Unit) {
    private val queue = ExpiringQueue()
    /**
     * The watcher starts at construction, and nothing here stops it.
     */
    private val expiryWatcher = ExpiryWatcher(queue, onItemExpired)

    init {
        expiryWatcher.start()
    }

    /**
     * An item taken early here is never passed to onItemExpired.
     */
    fun poll(): Any? = queue.poll()

    fun add(item: Any, timeoutMillis: Long) {
        queue.add(item, timeoutMillis, TimeUnit.MILLISECONDS)
    }

    private class ExpiryWatcher(
        private val queue: ExpiringQueue,
        private val onExpired: (Any) -> Unit,
    ) : Thread() {

        init {
            // Daemon, so the watcher never keeps the JVM alive.
            isDaemon = true
        }

        override fun run() {
            super.run()

            while (!isInterrupted) {
                try {
                    onExpired(queue.take())
                } catch (e: InterruptedException) {
                    // Restores the interrupt flag that the exception cleared, then leaves the
                    // loop.
                    interrupt()
                    break
                }
            }
        }
    }
}
