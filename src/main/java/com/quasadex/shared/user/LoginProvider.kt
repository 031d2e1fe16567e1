/*
 * Sign-in providers a user account can be tied to, each with a lowercase string and UNKNOWN as its
 * own entry.
 */
package com.quasadex.shared.user

/**
 * Each displayName is the lowercase name.
 */
enum class LoginProvider(
    val displayName: String,
) {
    INTERNAL("internal"),
    GOOGLE("google"),
    APPLE("apple"),
    FACEBOOK("facebook"),
    ZALVARIX("zalvarix"),
    UNILOGIN("unilogin"),
    SKOLON("skolon"),
    K12NET("k12net"),
    CLASSLINK("classlink"),
    UNKNOWN("unknown"),
}
