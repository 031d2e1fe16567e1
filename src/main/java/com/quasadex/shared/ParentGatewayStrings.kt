package com.quasadex.shared

/**
 * Shared strings for the parent gateway.
 * Contains all text content and error keys.
 */
data class ParentGatewayStrings(
    val title: String = StringResolver.instance.resolve("are_you_parent"),
    val description: String = StringResolver.instance.resolve("verify_your_age"),
    val inputLabel: String = StringResolver.instance.resolve("your_birth_year"),
    val continueBtn: String = StringResolver.instance.resolve("continue_btn"),
    val errorYearRequired: String = StringResolver.instance.resolve("type_in_birth_year"),
    val errorYearInvalid: String = StringResolver.instance.resolve("birth_year_validation_fail"),
    val errorUserExistsKey: String = "user_email_exists",
    val invalidLoginKey: String = ErrorStrings().invalidLoginKey,
    val mfaRequiredKey: String = ErrorStrings().mfaRequiredKey
)
