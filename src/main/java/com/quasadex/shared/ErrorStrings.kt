/*
 * Groups error texts. The first four resolve through StringResolver when an instance is built,
 * while invalidLoginKey and mfaRequiredKey hold raw keys, not resolved texts.
 */
package com.quasadex.shared

data class ErrorStrings(
    val errorInvalidEmail: String = StringResolver.instance.resolve("invalid_email"),
    val errorInvalidPhone: String = StringResolver.instance.resolve("invalid_phone"),
    val errorPasswordRequired: String = StringResolver.instance.resolve("password_required"),
    val errorInvalidPassword: String = StringResolver.instance.resolve("password_validation"),
    val invalidLoginKey: String = "invalid_login",
    val mfaRequiredKey: String = "mfa_required_error"
)
