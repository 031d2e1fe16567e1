/*
 * Holds a resolved title and two subtitle keys that are kept as raw, unresolved strings.
 */
package com.quasadex.shared

data class AllSsoProvidersStrings(
    val title: String = StringResolver.instance.resolve("all_sso_title"),
    val subtitleSignInKey: String = "all_sso_subtitle_sign_in",
    val subtitleSignUpKey: String = "all_sso_subtitle_sign_up",
) : LoginProviderStrings()
