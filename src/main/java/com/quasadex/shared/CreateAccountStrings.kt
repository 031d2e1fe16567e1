/*
 * Bundles the create-account screen text in one immutable value: the four title and free-trial
 * entries stay as raw keys, most labels go through StringResolver.resolve, the three validation
 * messages come from ErrorStrings, and the development banner is a fixed literal.
 */
package com.quasadex.shared

/**
 * Defaults are evaluated on every construction that omits an argument, so each such call resolves
 * again and creates a fresh ErrorStrings for each of its three error fields.
 */
data class CreateAccountStrings(
    val titleFamilyKey: String = "create_account",
    val titleTeacherKey: String = "create_account_teacher",
    val freeTrialKey: String = "create_account_free_trial",
    val freeTrialTeachersKey: String = "create_account_free_trial_teachers",
    val emailLabel: String = StringResolver.resolve("email_address"),
    val passwordLabel: String = StringResolver.resolve("password"),
    val signUpBtn: String = StringResolver.resolve("sign_up"),
    val termsAndPrivacy: String = StringResolver.resolve("terms_and_privacy"),
    val terms: String = StringResolver.resolve("terms_and_conditions"),
    val privacy: String = StringResolver.resolve("privacy_policy"),
    val specialOffers: String = StringResolver.resolve("i_wish_to_receive_special_offers"),
    val continueWithGoogle: String = StringResolver.resolve("continue_with_google"),
    val or: String = StringResolver.resolve("or"),
    val passwordRequirements: String = StringResolver.resolve("password_requirements"),
    val devEnvironmentBanner: String = "You are now in Development environment",
    val errorEmailRequired: String = StringResolver.resolve("email_required"),
    val errorInvalidEmail: String = ErrorStrings().errorInvalidEmail,
    val errorPasswordRequired: String = ErrorStrings().errorPasswordRequired,
    val errorInvalidPassword: String = ErrorStrings().errorInvalidPassword
)
