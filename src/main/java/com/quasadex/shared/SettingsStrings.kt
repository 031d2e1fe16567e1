/*
 * Holds the settings screen labels, each defaulting to the resolver's text for a fixed key when
 * the caller omits it.
 */
package com.quasadex.shared

/**
 * Defaults run on each construction, so a fresh SettingsStrings() picks up the resolver's current
 * output, while an existing instance or its copy() keeps what it captured.
 */
data class SettingsStrings(
    val title: String = StringResolver.instance.resolve("settings"),
    val manageProfilesBtn: String = StringResolver.instance.resolve("manage_profiles"),
    val accountAndSupportBtn: String = StringResolver.instance.resolve("account_and_support"),
    val changePassBtn: String = StringResolver.instance.resolve("change_password"),
    val termsBtn: String = StringResolver.instance.resolve("terms_and_conditions"),
    val privacyBtn: String = StringResolver.instance.resolve("privacy_policy"),
    val versionCode: String = StringResolver.instance.resolve("version_code"),
    val account: String = StringResolver.instance.resolve("settings_account_label"),
    val accountId: String = StringResolver.instance.resolve("account_id"),
    val signOutBtn: String = StringResolver.instance.resolve("sign_out"),
    val deleteAccount: String = StringResolver.instance.resolve("delete_account"),
)
