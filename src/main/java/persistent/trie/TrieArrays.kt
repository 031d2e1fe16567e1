package persistent.trie

/**
 * Helpers to insert/remove/replace entries and nodes inside the [TrieNode] buffer.
 */
object TrieArrays {
    /**
     * Inserts a key/value pair at [index] and returns the new buffer.
     */
    fun insertPair(buffer: Array<Any?>, index: Int, key: Any?, value: Any?): Array<Any?> {
        return insertPairCopy(buffer, index, key, value)
    }

    /**
     * Removes a key/value pair at [index] and returns the new buffer.
     */
    fun removePair(buffer: Array<Any?>, index: Int): Array<Any?> {
        return removePairCopy(buffer, index)
    }

    /**
     * Removes the element at [index] and returns the new buffer.
     */
    fun removeAt(buffer: Array<Any?>, index: Int): Array<Any?> {
        return removeAtCopy(buffer, index)
    }

    /**
     * Removes the pair at [index] and places [node] at position [end] - 2, after the shifted entries.
     */
    fun replaceWithNode(buffer: Array<Any?>, index: Int, end: Int, node: TrieNode): Array<Any?> {
        return replaceWithNodeCopy(buffer, index, end, node)
    }

    /**
     * Writes [key]/[value] at [insertAt] in a copy one slot longer, shifting the entries from [insertAt] onward.
     */
    fun insertEntryAt(buffer: Array<Any?>, index: Int, insertAt: Int, key: Any?, value: Any?): Array<Any?> {
        return insertEntryCopy(buffer, index, insertAt, key, value)
    }

    /**
     * Computes the index for current hash using the 5-bit segment at [shift].
     */
    fun indexAt(hash: Int, shift: Int): Int = (hash shr shift) and 0x1f
}

private fun insertPairCopy(buffer: Array<Any?>, index: Int, key: Any?, value: Any?): Array<Any?> {
    val result = arrayOfNulls<Any>(buffer.size + 2)
    buffer.copyInto(result, destinationOffset = 0, startIndex = 0, endIndex = index)
    // The tail moves right by 2, leaving slots index and index+1 free. Example: size 4, index 2
    // gives size 6 with key at 2 and value at 3.
    buffer.copyInto(result, destinationOffset = index + 2, startIndex = index, endIndex = buffer.size)
    result[index] = key
    result[index + 1] = value
    return result
}

private fun removePairCopy(buffer: Array<Any?>, index: Int): Array<Any?> {
    // The buffer must hold at least index + 2 slots.
    val result = arrayOfNulls<Any>(buffer.size - 2)
    buffer.copyInto(result, destinationOffset = 0, startIndex = 0, endIndex = index)
    buffer.copyInto(result, destinationOffset = index, startIndex = index + 2, endIndex = buffer.size)
    return result
}

private fun removeAtCopy(buffer: Array<Any?>, index: Int): Array<Any?> {
    val result = arrayOfNulls<Any>(buffer.size - 1)
    buffer.copyInto(result, destinationOffset = 0, startIndex = 0, endIndex = index)
    buffer.copyInto(result, destinationOffset = index, startIndex = index + 1, endIndex = buffer.size)
    return result
}

private fun replaceWithNodeCopy(buffer: Array<Any?>, index: Int, end: Int, node: TrieNode): Array<Any?> {
    // One slot shorter because a two-slot pair becomes a one-slot node. Example: [k0,v0,k1,v1,n0]
    // with index 0 and end 4 gives [k1,v1,N,n0].
    val result = arrayOfNulls<Any>(buffer.size - 1)
    buffer.copyInto(result, destinationOffset = 0, startIndex = 0, endIndex = index)
    buffer.copyInto(result, destinationOffset = index, startIndex = index + 2, endIndex = end)
    result[end - 2] = node
    // Slots from end onward shift left by 1, behind the new node.
    buffer.copyInto(result, destinationOffset = end - 1, startIndex = end, endIndex = buffer.size)
    return result
}

private fun insertEntryCopy(buffer: Array<Any?>, index: Int, insertAt: Int, key: Any?, value: Any?): Array<Any?> {
    // copyOf adds one trailing null slot.
    val result = buffer.copyOf(buffer.size + 1)
    // This must run first: the next copy overwrites slots index and index+1, so index+1 has to be
    // read before that.
    result.copyInto(
        destination = result,
        destinationOffset = index + 2,
        startIndex = index + 1,
        endIndex = buffer.size
    )
    // The old slot at index is overwritten and not kept. Example: [k0,v0,X,n1] with index 2 and
    // insertAt 0 gives [K,V,k0,v0,n1]. Requires insertAt <= index.
    result.copyInto(
        destination = result,
        destinationOffset = insertAt + 2,
        startIndex = insertAt,
        endIndex = index
    )
    result[insertAt] = key
    result[insertAt + 1] = value
    return result
}
