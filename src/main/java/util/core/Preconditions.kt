package util.core

/**
 * Throws an [IllegalArgumentException] with the given message.
 */
internal fun checkArgument(message: String) {
    // This throws every time, so callers test the condition first.
    throw IllegalArgumentException(message)
}

/**
 * Throws an [IllegalStateException] with the given message.
 */
internal fun checkState(message: String) {
    throw IllegalStateException(message)
}
