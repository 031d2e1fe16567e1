/*
 * Error codes for password changes; each value string equals its constant name.
 */
package com.quasadex.shared.user

enum class ChangePassError(val value: String) {
    OLD_PASSWORD_INVALID("OLD_PASSWORD_INVALID");
}
