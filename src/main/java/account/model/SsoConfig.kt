/*
 * Holds the full provider list, the per-flow sign-in and sign-up provider lists, and a teacher
 * sign-up switch.
 */
package account.model

import com.quasadex.shared.user.LoginProvider

data class SsoConfig
constructor(
    val teacherSignUpEnabled: Boolean,
    val all: List<LoginProvider>,
    val signIn: List<LoginProvider>,
    val parentSignUp: List<LoginProvider>,
    val teacherSignUp: List<LoginProvider>
)
