/*
 * Token-request step of the Zalvarix sign-in. It asks configService for a token at the
 * configuration's token URL, sending the code and the same redirectUri used in the authorization
 * URL.
 */
package com.quasadex.bookshelf.user.oauth.zalvarix

import ed.x_2

class ZalvarixOAuthControllerSignIn1(
    private val controller: ZalvarixOAuthController,
    private val basicAuthCredentials: String,
    private val code: String
) : (ZalvarixConfiguration) -> x_2<out TokenResponse> {
    override fun invoke(it: ZalvarixConfiguration) =
        controller.configService.requestToken(
            it.tokenUrl(),
            "Basic $basicAuthCredentials",
            code = code,
            clientId = "YOUR_ZALVARIX_CLIENT_ID",
            redirectUri = controller.redirectUri
        )
}
