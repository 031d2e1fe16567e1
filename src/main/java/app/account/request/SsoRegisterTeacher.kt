/*
 * Adds the shared CommonRegisterTeacherDataInput fields to the same token and provider pair.
 */
package app.account.request

import com.quasadex.shared.type.AuthProvider

data class SsoRegisterTeacher (
    val token: String,
    val provider: AuthProvider,
    val common: CommonRegisterTeacherDataInput
)
