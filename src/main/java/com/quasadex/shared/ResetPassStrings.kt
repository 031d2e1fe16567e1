/*
 * Holds the texts for the change-password screen. Labels and confirm-password errors are resolved
 * here. The password-required, invalid-password, invalid-login and MFA-required values are read
 * from a new ErrorStrings instance each, so they match that class.
 */
package com.quasadex.shared

data class ResetPassStrings(
    val title: String = StringResolver.instance.resolve("change_password"),
    val newPassword: String = StringResolver.instance.resolve("new_password"),
    val reenterPassword: String = StringResolver.instance.resolve("re_enter_new_password"),
    val saveBtn: String = StringResolver.instance.resolve("save"),
    val errorPasswordRequired: String = ErrorStrings().errorPasswordRequired,
    val errorConfirmPasswordRequired: String = StringResolver.instance.resolve("confirm_password_required"),
    val errorConfirmPasswordNoMatch: String = StringResolver.instance.resolve("confirm_password_no_match"),
    val errorInvalidPassword: String = ErrorStrings().errorInvalidPassword,
    val invalidLoginKey: String = ErrorStrings().invalidLoginKey,
    val mfaRequiredKey: String = ErrorStrings().mfaRequiredKey,
)
