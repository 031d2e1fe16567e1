/*
 * Final sign-in step: hands the token response's access token to userManager.signInWithToken and
 * returns its result.
 */
package com.quasadex.bookshelf.user.oauth.zalvarix

import com.quasadex.bookshelf.models.User
import com.quasadex.bookshelf.utils.Resource
import ed.x_2

class ZalvarixOAuthControllerSignIn2(
    private val controller: ZalvarixOAuthController
) : (TokenResponse) -> x_2<out Resource<User>> {
    override fun invoke(it: TokenResponse) =
        controller.userManager.signInWithToken(it.accessToken())
}
