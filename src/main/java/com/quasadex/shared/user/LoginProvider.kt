package com.quasadex.shared.user

/**
 * K12Net is the only constant not in upper case, and its displayName is lowercase like the others.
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
    K12Net("k12net"),
    UNKNOWN("unknown"),
}
