/*
 * Builds the sign-in screen texts, where the required canUsePhone flag chooses between
 * phone-inclusive and email-or-username keys for the identifier label and its required-field
 * error.
 */
package com.quasadex.shared

/**
 * Each ErrorStrings-backed default builds a fresh ErrorStrings, and the two literal key fields
 * hold unresolved keys, not display text.
 */
data class LoginStrings(
    val canUsePhone: Boolean,
    val identifierLabel: String = if (canUsePhone) StringResolver.instance.resolve("email_or_username_or_phone") else StringResolver.instance.resolve("email_or_username"),
    val title: String = StringResolver.instance.resolve("sign_in_to_quasadex"),
    val continueBtn: String = StringResolver.instance.resolve("next"),
    val or: String = StringResolver.instance.resolve("or"),
    val errorIdentifierRequired: String = if (canUsePhone) StringResolver.instance.resolve("email_or_username_or_phone_required") else StringResolver.instance.resolve("email_or_username_required"),
    val errorInvalidEmail: String = ErrorStrings().errorInvalidEmail,
    val errorInvalidPhone: String = ErrorStrings().errorInvalidPhone,
    val socialLoginNoUserFoundKey: String = "social_login_no_user_found",
    val errorUserNotExistsKey: String = "user_email_not_exists",
    val mfaRequiredKey: String = ErrorStrings().mfaRequiredKey
)
