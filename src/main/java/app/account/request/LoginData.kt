/*
 * The identifier is required, while password and picturePassword default to Optional.Absent, so
 * either may be left out.
 */
package app.account.request

import com.apollographql.apollo.api.Optional

data class LoginData(
    val identifier: String,
    val password: Optional<String?> = Optional.Absent,
    val picturePassword: Optional<List<String>?> = Optional.Absent
)
