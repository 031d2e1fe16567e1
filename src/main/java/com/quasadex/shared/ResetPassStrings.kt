package com.quasadex.shared

/**
 * Four defaults each build a new ErrorStrings and copy one field from it. This keeps that error
 * text identical to ErrorStrings'. The remaining fields resolve their own keys directly.
 */
data class ResetPassStrings(
    val title: String = stringResolver.resolve("change_password"),
    val newPassword: String = stringResolver.resolve("new_password"),
    val reenterPassword: String = stringResolver.resolve("re_enter_new_password"),
    val saveBtn: String = stringResolver.resolve("save"),
    val errorPasswordRequired: String = ErrorStrings().errorPasswordRequired,
    val errorConfirmPasswordRequired: String = stringResolver.resolve("confirm_password_required"),
    val errorConfirmPasswordNoMatch: String = stringResolver.resolve("confirm_password_no_match"),
    val errorInvalidPassword: String = ErrorStrings().errorInvalidPassword,
    val invalidLoginKey: String = ErrorStrings().invalidLoginKey,
    val mfaRequiredKey: String = ErrorStrings().mfaRequiredKey,
)
