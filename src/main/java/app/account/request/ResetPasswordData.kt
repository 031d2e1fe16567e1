/*
 * Carries the identifier and token, and newPassword is Optional, so it can be left absent.
 */
package app.account.request

import com.apollographql.apollo.api.Optional

data class ResetPasswordData (
    val identifier: String,
    val token: String,
    val newPassword: Optional<String?>
)
