/*
 * Holds either a success or a failure value and can be built only through the two factories, which
 * set isSuccess. Either value may itself be null, so callers should branch on isSuccess rather
 * than on null checks.
 */
package com.quasadex.shared.user

class Either<out S, out F> private constructor(
    val isSuccess: Boolean,
    private val successValue: S?,
    private val failureValue: F?
) {
    val success: S?
        get() = successValue

    val failure: F?
        get() = failureValue

    companion object {
        fun <F> failure(value: F?): Either<Nothing, F> {
            return Either(false, null, value)
        }

        fun <S> success(value: S?): Either<S, Nothing> {
            return Either(true, value, null)
        }
    }
}
