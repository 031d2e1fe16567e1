/*
 * Supplies the Zalvarix side of the OAuth flow: prepareAuthUrl fetches the provider configuration
 * and builds an authorization-code request from its baseUrl, and signIn exchanges the code from
 * the redirect for a user through SharedUserManager. Both do their work on ioScheduler, deliver on
 * mainScheduler, and show a loading indicator from subscription until they finish.
 */
package com.quasadex.shared.user.oauth.zalvarix

import com.badoo.reaktive.scheduler.ioScheduler
import com.badoo.reaktive.scheduler.mainScheduler
import com.badoo.reaktive.single.Single
import com.badoo.reaktive.single.delay
import com.badoo.reaktive.single.doOnAfterFinally
import com.badoo.reaktive.single.doOnBeforeError
import com.badoo.reaktive.single.doOnBeforeSubscribe
import com.badoo.reaktive.single.map
import com.badoo.reaktive.single.observeOn
import com.badoo.reaktive.single.singleOf
import com.badoo.reaktive.single.subscribeOn
import com.quasadex.shared.configuration.AppConfig
import com.quasadex.shared.configuration.api.ZalvarixApiService
import com.quasadex.shared.services.RedirectEvents
import com.quasadex.shared.user.Either
import com.quasadex.shared.user.SharedUserManager
import com.quasadex.shared.user.UserModel
import com.quasadex.shared.user.errors.UserSignInError
import com.quasadex.shared.user.oauth.common.OAuthController
import com.quasadex.shared.user.oauth.common.OAuthClient
import com.quasadex.shared.utils.Console
import io.ktor.http.Url
import io.ktor.http.encodeURLParameter

class ZalvarixOAuthController(
    client: OAuthClient
) : OAuthController(client) {
    companion object {
        private val authBaseUrl = "https://auth.dataporten.no"
    }

    // The scheme the manifest and DeepLinkService take links back under (was "exampleapp", which no link
    // reaches).
    override val redirectUri: String = "quasadex://auth"

    /**
     * The indicator is hidden after success, error or disposal, so a cancelled request does not
     * leave it showing.
     */
    override fun prepareAuthUrl(): Single<String> {
        return ZalvarixApiService
            .fetchConfiguration(AppConfig.hostUrl(authBaseUrl))
            .doOnBeforeSubscribe { RedirectEvents.showLoading() }
            .map { zalvarixConfiguration ->
                buildString {
                    append(zalvarixConfiguration.baseUrl)
                    append("?client_id=YOUR_ZALVARIX_CLIENT_ID")
                    append("&response_type=code")
                    // The redirect URI is URL-encoded so its ':' and '/' stay inside the query
                    // value, and handleRedirect checks returning links against the same
                    // redirectUri.
                    append("&redirect_uri=${redirectUri.encodeURLParameter()}")
                }
            }
            .doOnBeforeError {
                it.printStackTrace()
                Console.restError.log("prepareAuthUrl :: ${it.message}")
            }
            .doOnAfterFinally { RedirectEvents.hideLoading() }
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
    }

    override fun signIn(uri: Url): Single<Either<UserModel, UserSignInError?>> {
        // A redirect without a code parameter becomes a GENERIC failure, which handleRedirect
        // shows as a plain error, delivered after a 500 ms delay on ioScheduler and then on the
        // main scheduler.
        val code = uri.parameters["code"] ?: return singleOf(Either.failure(UserSignInError.GENERIC))
            .delay(500L, ioScheduler, true)
            .observeOn(mainScheduler)
        return SharedUserManager
            .signInWithCode(code)
            .doOnBeforeSubscribe { RedirectEvents.showLoading() }
            .doOnBeforeError {
                Console.restError.log("prepareAuthUrl :: ${it.message}")
            }
            .doOnAfterFinally { RedirectEvents.hideLoading() }
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
    }
}
