package com.quasadex.shared.user

/**
 * Only the factories can build it, so exactly one side is set and the other is null.
 */
class Either private constructor(
    val isSuccess: Boolean,
    private val successValue: Any?,
    private val failureValue: Any?
) {
    val success: Any?
        get() = successValue

    val failure: Any?
        get() = failureValue

    companion object {
        fun failure(value: Any?): Either {
            return Either(false, null, value)
        }

        fun success(value: Any?): Either {
            return Either(true, value, null)
        }
    }
}
