/*
 * Error callback that ignores the Throwable and only calls the controller client's onError.
 */
package com.quasadex.bookshelf.user.oauth.common

class OAuthControllerInterceptUrl2(
    private val controller: OAuthController
) : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        return controller.client.onError()
    }
}
