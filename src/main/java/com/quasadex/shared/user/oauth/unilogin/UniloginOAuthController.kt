/*
 * Supplies the Unilogin variant of the OAuth flow. prepareAuthUrl returns a login endpoint on the
 * configured REST server. signIn takes the URL that comes back under redirectUri, reads its user
 * query parameter and hands it to SharedUserManager.signIn, which runs on the IO scheduler and
 * reports on the main scheduler while a loading indicator is shown.
 */
package com.quasadex.shared.user.oauth.unilogin

import com.badoo.reaktive.scheduler.ioScheduler
import com.badoo.reaktive.scheduler.mainScheduler
import com.badoo.reaktive.single.Single
import com.badoo.reaktive.single.doOnAfterTerminate
import com.badoo.reaktive.single.doOnBeforeSubscribe
import com.badoo.reaktive.single.observeOn
import com.badoo.reaktive.single.singleOfError
import com.badoo.reaktive.single.subscribeOn
import com.badoo.reaktive.single.toSingle
import com.quasadex.shared.configuration.AppConfig
import com.quasadex.shared.services.RedirectEvents
import com.quasadex.shared.user.Either
import com.quasadex.shared.user.SharedUserManager
import com.quasadex.shared.user.UserModel
import com.quasadex.shared.user.errors.UserSignInError
import com.quasadex.shared.user.oauth.common.OAuthClient
import com.quasadex.shared.user.oauth.common.OAuthController
import io.ktor.http.Url

class UniloginOAuthController(client: OAuthClient) : OAuthController(client) {
    // The scheme the manifest and DeepLinkService take links back under (was "kidsreader", which no link
    // reaches).
    override val redirectUri: String = "quasadex://unilogin"

    override fun prepareAuthUrl(): Single<String> {
        // Built from AppConfig on each call rather than cached.
        val signInUrl = "${AppConfig.restApiServerUrl}/api/v2/user/unilogin/login"
        return signInUrl.toSingle()
    }

    override fun signIn(uri: Url): Single<Either<UserModel, UserSignInError?>> {
        // Without a user parameter the Single fails at once, before loading is shown or the
        // manager is called.
        val user = uri.parameters["user"] ?: return singleOfError(IllegalArgumentException())
        return SharedUserManager.signIn(user)
            .doOnBeforeSubscribe { RedirectEvents.showLoading() }
            .doOnAfterTerminate { RedirectEvents.hideLoading() }
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
    }

    companion object
}
