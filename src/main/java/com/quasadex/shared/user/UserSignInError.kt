/*
 * Sign-in error codes; the whitelist entry's string drops the ZALVARIX prefix.
 */
package com.quasadex.shared.user

enum class UserSignInError (val value: String) {
    FAILED_TO_LOGIN ("FAILED_TO_LOGIN"),
    ZALVARIX_USER_NOT_WHITELISTED ("NOT_WHITELISTED"),
    GENERIC ("GENERIC"),
}
