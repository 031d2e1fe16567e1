/*
 * Wraps an Int as an input kind; the companion holds the two known values, 1 and 2.
 */
package app.input

@JvmInline
value class InputType(private val value: Int) {

    override fun toString(): String {
        return when (this) {
            touch -> "Touch"
            keyboard -> "Keyboard"
            else -> "Error"
        }
    }

    companion object {
        val touch = InputType(1)
        val keyboard = InputType(2)
    }

}
