/*
 * Builds the Unilogin login URL from the server API URL in the loaded config, joining the two with
 * exactly one slash.
 */
package com.quasadex.bookshelf.user.oauth.unilogin

import com.quasadex.bookshelf.configuration.ConfigManager
import com.quasadex.bookshelf.user.UserManager
import com.quasadex.bookshelf.user.oauth.common.OAuthClient
import com.quasadex.bookshelf.user.oauth.common.OAuthController
import ed.t_2

class UniloginOAuthController(
    private val configManager: ConfigManager,
    private val userManager: UserManager,
    client: OAuthClient
) : OAuthController(client) {
    companion object

    private val redirectUri = "exampleapp://unilogin"

    /**
     * The slash is added only when missing, so apiUrl "a/b" and "a/b/" both yield
     * "a/b/api/v2/user/unilogin/login".
     */
    override fun prepareAuthUrl(): t_2<String> =
        configManager.loadConfig().map { config ->
            (if (!config.server.apiUrl.endsWith("/"))
                "${config.server.apiUrl}/"
            else
                config.server.apiUrl) + "api/v2/user/unilogin/login"
        }
}
