package com.quasadex.shared.user.oauth.zalvarix

import com.badoo.reaktive.scheduler.b
import com.badoo.reaktive.scheduler.c
import com.badoo.reaktive.single.Single
import com.badoo.reaktive.single.b
import com.badoo.reaktive.single.delay
import com.badoo.reaktive.single.doOnBeforeError
import com.badoo.reaktive.single.doOnBeforeSubscribe
import com.badoo.reaktive.single.map
import com.badoo.reaktive.single.observeOn
import com.badoo.reaktive.single.singleOf
import com.badoo.reaktive.single.subscribeOn
import com.quasadex.shared.configuration.api.ZalvarixApiService
import com.quasadex.shared.services.LoadingIndicator
import com.quasadex.shared.user.SharedUserManager
import com.quasadex.shared.user.SignInResult
import com.quasadex.shared.user.UserModel
import com.quasadex.shared.user.UserSignInError
import com.quasadex.shared.user.oauth.common.OAuthController
import com.quasadex.shared.user.oauth.common.OAuthClient
import com.quasadex.shared.utils.Console
import io.ktor.http.Url
import io.ktor.http.o

class ZalvarixOAuthController(
    client: OAuthClient
) : OAuthController(client) {
    companion object {
        private val authBaseUrl = "https://auth.dataporten.no"
    }

    override val redirectUri: String = "exampleapp://auth"

    override fun prepareAuthUrl(): Single<String> {
        return ZalvarixApiService
            .fetchConfiguration(authBaseUrl)
            .doOnBeforeSubscribe { LoadingIndicator.show() }
            .map { zalvarixConfiguration ->
                buildString {
                    append(zalvarixConfiguration.baseUrl)
                    append("?client_id=YOUR_ZALVARIX_CLIENT_ID")
                    append("&response_type=code")
                    append("&redirect_uri=${redirectUri.o()}")
                }
            }
            .doOnBeforeError {
                it.printStackTrace()
                Console.restError.log("prepareAuthUrl :: ${it.message}")
            }
            .b { LoadingIndicator.hide() }
            .subscribeOn(b())
            .observeOn(c())
    }

    override fun signIn(uri: Url): Single<SignInResult<UserModel, UserSignInError>> {
        val code = uri.parameters["code"] ?: return singleOf(SignInResult.failure(UserSignInError.GENERIC))
            .delay(500L, b(), true)
            .observeOn(c())
        return SharedUserManager
            .signInWithCode(code)
            .doOnBeforeSubscribe { LoadingIndicator.show() }
            .doOnBeforeError {
                Console.restError.log("prepareAuthUrl :: ${it.message}")
            }
            .b { LoadingIndicator.hide() }
            .subscribeOn(b())
            .observeOn(c())
    }
}
