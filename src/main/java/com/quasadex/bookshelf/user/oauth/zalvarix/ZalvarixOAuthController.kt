/*
 * Builds the Zalvarix authorization-code URL from the configuration fetched by configService. The
 * fields userManager, redirectUri and configService are internal, so the SignIn helper classes
 * read them.
 */
package com.quasadex.bookshelf.user.oauth.zalvarix

import com.quasadex.bookshelf.user.UserManager
import com.quasadex.bookshelf.user.oauth.common.OAuthClient
import com.quasadex.bookshelf.user.oauth.common.OAuthController
import java.net.URLEncoder

class ZalvarixOAuthController(
    internal val userManager: UserManager,
    client: OAuthClient
) : OAuthController(client) {
    companion object

    internal val redirectUri = "exampleapp://auth"
    internal val configService = ZalvarixConfigService().create()

    override fun prepareAuthUrl() =
        configService.loadConfiguration()
            .map {
                val encodedRedirectUrl = URLEncoder.encode(redirectUri, "utf-8")
                "${it.authUrl()}?client_id=YOUR_ZALVARIX_CLIENT_ID&response_type=code&redirect_uri=$encodedRedirectUrl"
            }
            .t(nd.a_2.c())
            .observeOn(gd.a_2.a())
}
