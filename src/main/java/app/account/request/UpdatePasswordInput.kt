/*
 * Sends the new password together with the old one, and neither may be omitted.
 */
package app.account.request

data class UpdatePasswordInput(
    val password: String,
    val oldPassword: String
)
