package app.common

/**
 * The success flag is passed inverted by the factory, so isSuccess() returns the stored flag as it
 * stands.
 */
class Outcome private constructor(private val success: Boolean, private val value: Any?) {

    companion object OutcomeFactory {
        fun success(value: Any?) = Outcome(false, value)
        fun failure() = Outcome(true, null)
    }

    fun getValue() = value

    fun isSuccess() = success

}
