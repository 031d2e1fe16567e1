package com.quasadex.shared.configuration

/**
 * The screen the app shows first.
 * Emitted by [SharedModuleConfiguration.configure] after the full startup pipeline.
 */
enum class InitialScreenType {
    /**
     * Chosen when a parent or child account has no profiles and no payment is required.
     */
    CREATE_PROFILE,
    HOME,
    VARIANT_CHOOSER,
    UNAUTHORIZED_SSO,
    /**
     * Used for a hard update; it also skips the book refresh and offline sync.
     */
    NOBODY_HOME,
    SUBSCRIPTION,
    CONTACT_SUPPORT,
}
