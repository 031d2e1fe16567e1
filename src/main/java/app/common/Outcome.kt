/*
 * Pairs a success flag with an untyped value; failure() always carries null.
 */
package app.common

class Outcome private constructor(private val success: Boolean, private val value: Any?) {

    companion object OutcomeFactory {
        fun success(value: Any?) = Outcome(true, value)
        fun failure() = Outcome(false, null)
    }

    fun getValue() = value

    fun isSuccess() = success

}
