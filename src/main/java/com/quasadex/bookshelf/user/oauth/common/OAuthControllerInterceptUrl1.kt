/*
 * Callback that reports a sign-in result: a Resource with a User goes to client.onSignedIn, and
 * one with null data goes to client.onError.
 */
package com.quasadex.bookshelf.user.oauth.common

import com.quasadex.bookshelf.models.User
import com.quasadex.bookshelf.utils.Resource

class OAuthControllerInterceptUrl1(
    private val controller: OAuthController
) : (Resource<User>) -> Unit {
    override fun invoke(resource: Resource<User>) {
        resource.data?.let {
            controller.client.onSignedIn(it)
            return@invoke
        }
        controller.client.onError()
        return@invoke
    }
}
