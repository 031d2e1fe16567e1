package app.common

class Optional<out T>(
    val value: T?
) {

    /**
     * Presence is fixed when the object is built from a non-null value.
     */
    private val present: Boolean = this.value != null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        // A non-Optional argument throws a cast error rather than returning false.
        val optional = other as Optional<*>

        // Two empty Optionals are never equal, unless they are the same instance.
        return if (value == null) {
            false
        } else {
            value == optional.value
        }
    }

    fun isPresent(): Boolean {
        return present
    }

}
