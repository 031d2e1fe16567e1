/*
 * A one-field request value: the email address to look up.
 */
package app.account.request

data class CheckUserStatusData(
    val email: String
)
