/*
 * Bundles the forgot-password screen texts, each resolved through StringResolver when no value is
 * passed. canUsePhone chooses between email-only and email-or-phone wording for the description,
 * the label and the required-field error.
 */
package com.quasadex.shared

/**
 * canUsePhone must stay first, because the later defaults read it and a Kotlin default may use
 * only earlier parameters.
 */
data class ForgotPassStrings(
    val canUsePhone: Boolean,
    val title: String = StringResolver.instance.resolve("forgot_password"),
    val description: String = if (canUsePhone) {
        StringResolver.instance.resolve("email_and_phone_for_code")
    } else {
        StringResolver.instance.resolve("email_for_code")
    },
    val identifierLabel: String = if (canUsePhone) {
        StringResolver.instance.resolve("email_or_phone")
    } else {
        StringResolver.instance.resolve("email_address")
    },
    val sendCodeBtn: String = StringResolver.instance.resolve("send_verification_code"),
    val errorIdentifierRequired: String = if (canUsePhone) {
        StringResolver.instance.resolve("email_or_phone_required")
    } else {
        StringResolver.instance.resolve("email_required")
    },
    val errorInvalidEmail: String = ErrorStrings().errorInvalidEmail,
    val errorInvalidPhone: String = ErrorStrings().errorInvalidPhone,
    val errorInvalidEmailOrPhone: String = StringResolver.instance.resolve("invalid_email_or_phone"),
)
