/*
 * Sign-in failure codes, each paired with a string value.
 */
package com.quasadex.shared.user.errors

enum class UserSignInError(val value: String) {
    FAILED_TO_LOGIN("FAILED_TO_LOGIN"),

    /**
     * The string value here is NOT_WHITELISTED, which differs from the constant name.
     */
    ZALVARIX_USER_NOT_WHITELISTED("NOT_WHITELISTED"),
    MFA_REQUIRED("MFA_REQUIRED"),
    GENERIC("GENERIC"),
}
