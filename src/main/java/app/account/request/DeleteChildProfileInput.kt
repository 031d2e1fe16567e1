/*
 * A one-field request value: the id of the child profile.
 */
package app.account.request

data class DeleteChildProfileInput(
    val id: String
)
