/*
 * Holds only an AuthProvider and its token, with no teacher details attached.
 */
package app.account.request

import com.quasadex.shared.type.AuthProvider

data class SsoPreRegisterTeacher (
    val token: String,
    val provider: AuthProvider
)
