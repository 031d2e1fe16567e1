/*
 * Pairs each deep-link redirect case with a fixed string value.
 */
package com.quasadex.shared.services

enum class DeepLinkRedirect(val value: String) {
    LOGIN("sign_in"),
    SSO_SUCCESS("sso_success"),
    SSO_INVALID_TOKEN("sso_invalid_token"),
}
