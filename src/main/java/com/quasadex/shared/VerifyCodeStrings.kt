/*
 * Holds the verification-code screen texts, each default resolved by key through StringResolver.
 * canUsePhone has no default, so it must always be passed. formatVerifyDescription chooses an
 * e-mail or phone template by checking the identifier for "@".
 */
package com.quasadex.shared

data class VerifyCodeStrings(
    val canUsePhone: Boolean,
    val title: String = StringResolver.instance.resolve("forgot_password"),
    val enterVerificationCode: String = StringResolver.instance.resolve("enter_verification_code"),
    val verifyBtn: String = StringResolver.instance.resolve("verify"),
    val resendBtn: String = StringResolver.instance.resolve("resend"),
    val errorInvalidVerificationCode: String = StringResolver.instance.resolve("invalid_verification_code"),
) {
    fun formatVerifyDescription(identifier: String): String {
        val baseStr = if (identifier.contains("@"))
            StringResolver.instance.resolve("verify_description_email")
        else StringResolver.instance.resolve("verify_description_phone")

        // Fills the %@ placeholder with the e-mail address or phone number.
        return baseStr.replace("%@", identifier)
    }
}
