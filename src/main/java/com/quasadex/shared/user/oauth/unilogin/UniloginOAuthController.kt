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
import com.quasadex.shared.configuration.AppConfiguration
import com.quasadex.shared.services.LoadingIndicator
import com.quasadex.shared.user.SharedUserManager
import com.quasadex.shared.user.SignInResult
import com.quasadex.shared.user.UserModel
import com.quasadex.shared.user.UserSignInError
import com.quasadex.shared.user.oauth.common.OAuthClient
import com.quasadex.shared.user.oauth.common.OAuthController
import io.ktor.http.Url

class UniloginOAuthController(client: OAuthClient) : OAuthController(client) {
    override val redirectUri: String = "kidsreader://unilogin"

    override fun prepareAuthUrl(): Single<String> {
        val signInUrl = "${AppConfiguration.baseUrl}/api/v2/user/unilogin/login"
        return signInUrl.toSingle()
    }

    override fun signIn(uri: Url): Single<SignInResult<UserModel, UserSignInError>> {
        val user = uri.parameters["user"] ?: return singleOfError(IllegalArgumentException())
        return SharedUserManager.signIn(user)
            .doOnBeforeSubscribe { LoadingIndicator.show() }
            .doOnAfterTerminate { LoadingIndicator.hide() }
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
    }

    companion object
}
