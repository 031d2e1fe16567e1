/*
 * Resolves the title, description and settings-button text for the no-recording-permissions screen
 * through StringResolver.
 */
package com.quasadex.shared

/**
 * Each default runs StringResolver when the constructor is called without that argument.
 */
data class AssmtNoRecordingPermissionsStrings(
    val title: String = StringResolver.resolve("assmt_recording_permissions_title"),
    val description: String = StringResolver.resolve("assmt_recording_permissions_description"),
    val goToSettingsBtn: String = StringResolver.resolve("assmt_recording_permissions_cta"),
)
