/*
 * Lists four login provider kinds, one of them UNKNOWN.
 */
package com.quasadex.shared.user

enum class LoginProviderType {
    UNKNOWN, EMAIL_PASS, SOCIAL, EDU
}
