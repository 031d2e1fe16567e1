package com.quasadex.shared.user.oauth.common

import com.quasadex.shared.user.UserModel

/**
 * The screen side of an OAuth sign-in: opens the provider's page and hears how the sign-in ended.
 */
interface OAuthClient {
    fun openAuthUrl(url: String)
    fun onSignedIn(user: UserModel)
    fun showNotWhitelisted()
    fun showError()
}
