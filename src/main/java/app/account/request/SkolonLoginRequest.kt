/*
 * Holds a code together with its SkolonCodeOrigin, and both fields are required.
 */
package app.account.request

import com.quasadex.shared.type.SkolonCodeOrigin

data class SkolonLoginRequest (
    val code: String,
    val origin: SkolonCodeOrigin
)
