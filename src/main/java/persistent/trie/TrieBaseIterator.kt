package persistent.trie

import persistent.common.Preconditions

/**
 * Base class for iterators over [TrieNode]-backed buffers.
 *
 * Maintains an internal [buffer] with the range [0, size) for key/value pairs and
 * [size, buffer.size) for child nodes. Provides helpers to advance within both areas.
 */
abstract class TrieBaseIterator : Iterator<Any?> {

    // End of the elements area within buffer
    private var size: Int = 0

    // Current read index within buffer
    protected var index: Int = 0

    // Backing buffer for current trie node
    protected var buffer: Array<Any?> = TrieNode.empty().buffer()
        /**
         * Only resetAt replaces the buffer, so the buffer always changes together with the size
         * boundary.
         */
        private set

    /**
     * Returns the current element at [index].
     * Caller must ensure that [hasNextElement] is true.
     */
    fun currentElement(): Any? {
        Preconditions.check(hasNextElement())
        return buffer[index]
    }

    /**
     * Returns current node when in child-node part of the buffer. Requires [hasNextNode].
     */
    fun currentNode(): TrieNode {
        Preconditions.check(hasNextNode())
        @Suppress("UNCHECKED_CAST")
        return buffer[index] as TrieNode
    }

    /**
     * True if there are more elements to read (before reaching child nodes area).
     */
    fun hasNextElement(): Boolean = index < size

    /**
     * True if there are more child nodes to read.
     */
    fun hasNextNode(): Boolean {
        // Only valid once index has passed the pairs area; calling it while pairs remain fails the
        // check.
        Preconditions.check(index >= size)
        return index < buffer.size
    }

    /**
     * Skips a key/value pair by advancing index by 2. Requires [hasNextElement].
     */
    fun skipPair() {
        Preconditions.check(hasNextElement())
        // A pair fills two slots (key, then value), so index moves by 2 to land on the next key.
        index += 2
    }

    /**
     * Skips a child node. Requires [hasNextNode].
     */
    fun skipNode() {
        Preconditions.check(hasNextNode())
        index++
    }

    /**
     * Default Iterator.hasNext semantics: for key/value iteration.
     */
    override fun hasNext(): Boolean = hasNextElement()

    /**
     * Resets iterator over a node buffer with [size] as the boundary between pairs and nodes, starting at index 0.
     */
    fun reset(buffer: Array<Any?>, size: Int) {
        resetAt(buffer, size, 0)
    }

    /**
     * Resets iterator over a node buffer with explicit [size] boundary between pairs and nodes.
     */
    fun resetAt(buffer: Array<Any?>, size: Int, index: Int) {
        this.buffer = buffer
        this.size = size
        // The index is stored as given; a start past size begins in the child-node area.
        this.index = index
    }
}
