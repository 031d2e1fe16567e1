package com.quasadex.shared

/**
 * Shared strings for password login.
 * Contains all text content and error keys.
 */
data class PasswordLoginStrings(
    val title: String = StringResolver.instance.resolve("password"),
    val description: String = StringResolver.instance.resolve("enter_password"),
    val passwordLabel: String = StringResolver.instance.resolve("password"),
    val forgotPassword: String = StringResolver.instance.resolve("forgot_password"),
    val signInBtn: String = StringResolver.instance.resolve("sign_in"),
    val errorPasswordRequired: String = ErrorStrings().errorPasswordRequired,
    val invalidLoginKey: String = ErrorStrings().invalidLoginKey,
    val mfaRequiredKey: String = ErrorStrings().mfaRequiredKey
)
