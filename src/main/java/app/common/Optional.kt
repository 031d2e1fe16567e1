/*
 * Wraps a possibly null value and reports whether it is present. Equality compares the wrapped
 * values, and an empty wrapper hashes to 0.
 */
package app.common

class Optional<out T>(
    val value: T?
) {

    private val present: Boolean = this.value != null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        // A non-Optional argument is never equal.
        val optional = other as? Optional<*> ?: return false

        // An empty Optional equals only itself by identity, never another empty instance.
        return if (value == null) {
            false
        } else {
            value == optional.value
        }
    }

    override fun hashCode(): Int {
        return value?.hashCode() ?: 0
    }

    fun isPresent(): Boolean {
        return present
    }

}
