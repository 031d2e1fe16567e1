package com.quasadex.shared

/**
 * Every default calls StringResolver.resolve when an instance is built. Because of that,
 * setResolver has to run first, or each label becomes an empty string.
 */
abstract class LoginProviderStrings(
    val continueWith: String = StringResolver.resolve("continue_with"),
    val google: String = StringResolver.resolve("google"),
    val zalvarix: String = StringResolver.resolve("zalvarix"),
    val unilogin: String = StringResolver.resolve("unilogin"),
    val skolon: String = StringResolver.resolve("skolon"),
    val k12Net: String = StringResolver.resolve("k12_net"),
    val classLink: String = StringResolver.resolve("class_link"),
    val seeAllProviders: String = StringResolver.resolve("see_all_providers"),
)
