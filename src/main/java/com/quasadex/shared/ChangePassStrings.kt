/*
 * Bundles change-password screen text: most defaults are looked up through StringResolver, while
 * the two Key fields hold raw keys instead of resolved text.
 */
package com.quasadex.shared

/**
 * Defaults run per construction, so each instance calls the resolver and builds three ErrorStrings
 * objects.
 */
data class ChangePassStrings(
    val title: String = StringResolver.instance.resolve("change_password"),
    val oldPassword: String = StringResolver.instance.resolve("old_password"),
    val newPassword: String = StringResolver.instance.resolve("new_password"),
    val passwordChangeSuccessKey: String = "password_change_success",
    val saveBtn: String = StringResolver.instance.resolve("save"),
    val errorOldPasswordRequired: String = ErrorStrings().errorInvalidPassword,
    val errorIncorrectOldPassword: String = StringResolver.instance.resolve("old_password_incorrect"),
    val errorNewPasswordRequired: String = ErrorStrings().errorInvalidPassword,
    val errorInvalidNewPassword: String = ErrorStrings().errorInvalidPassword,
    val errorInvalidOldPasswordKey: String = "old_pass_is_invalid",
)
