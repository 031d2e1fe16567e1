package app.common

/** Counts reading time: it runs only between [start] and [stop], summed over every such stretch. */
class ReadingTimeTracker {
    private var storedMillis = 0L
    private var startedAtNanos: Long? = null

    fun start() {
        if (startedAtNanos == null) startedAtNanos = System.nanoTime()
    }

    fun stop() {
        storedMillis = elapsedMillis()
        startedAtNanos = null
    }

    fun elapsedMillis(): Long =
        storedMillis + (startedAtNanos?.let { (System.nanoTime() - it) / 1_000_000 } ?: 0L)

    fun reset() {
        storedMillis = 0L
        startedAtNanos = null
    }

    /** Goes on from an earlier reading time, such as the one saved with the book; a running stretch restarts now. */
    fun restore(millis: Long) {
        storedMillis = millis
        if (startedAtNanos != null) startedAtNanos = System.nanoTime()
    }
}
