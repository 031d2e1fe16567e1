package com.quasadex.shared

/**
 * Default values are computed once, at construction, from canUsePhone and the current
 * localization; a later language change is not reflected in an existing instance. Every field can
 * be overridden by the caller.
 */
data class ForgotPassStrings(
    val canUsePhone: Boolean,
    val title: String = Localization.resolve("forgot_password"),
    val description: String = if (canUsePhone) {
        Localization.resolve("email_and_phone_for_code")
    } else {
        Localization.resolve("email_for_code")
    },
    val identifierLabel: String = if (canUsePhone) {
        Localization.resolve("email_or_phone")
    } else {
        Localization.resolve("email_address")
    },
    val sendCodeBtn: String = Localization.resolve("send_verification_code"),
    val errorIdentifierRequired: String = if (canUsePhone) {
        Localization.resolve("email_or_phone_required")
    } else {
        Localization.resolve("email_required")
    },
    val errorInvalidEmail: String = ErrorStrings().errorInvalidEmail,
    val errorInvalidPhone: String = ErrorStrings().errorInvalidPhone,
    val errorInvalidEmailOrPhone: String = Localization.resolve("invalid_email_or_phone"),
)
