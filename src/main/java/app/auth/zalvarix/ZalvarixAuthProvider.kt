/*
 * Runs the Zalvarix sign-in as an authorization-code redirect. createAuthUrlSingle fetches the
 * provider configuration and builds the URL the user is sent to. signIn later takes the redirect
 * URL and exchanges its code through the shared user manager. Both network paths report start and
 * finish to RedirectEvents, do their work on the io scheduler and deliver results on the main
 * scheduler.
 */
package app.auth.zalvarix

import app.auth.AuthProvider
import app.auth.LoginListener
import app.codec.UrlEncoder
import app.zalvarix.config.ZalvarixConfiguration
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
import com.quasadex.shared.configuration.api.ZalvarixApiService
import com.quasadex.shared.services.RedirectEvents
import com.quasadex.shared.user.Either
import com.quasadex.shared.user.LoginProvider
import com.quasadex.shared.user.SharedUserManager
import com.quasadex.shared.user.User
import com.quasadex.shared.user.errors.UserSignInError
import com.quasadex.shared.utils.Console
import io.ktor.http.Url

class ZalvarixAuthProvider(
    client: LoginListener, enabled: Boolean,
) : AuthProvider(client, enabled, LoginProvider.ZALVARIX) {
    companion object {
        private const val authBaseUrl = "https://auth.dataporten.no"
        /**
         * Appends the client id, response_type=code and the redirect URI to the configured
         * authorization endpoint, URL-encoding the redirect URI so its ":" and "/" characters stay
         * inside one query value.
         */
        private fun buildAuthUrl(provider: ZalvarixAuthProvider, zalvarixConfiguration: ZalvarixConfiguration): String {
            return zalvarixConfiguration.authorizationUrl + "?client_id=YOUR_ZALVARIX_CLIENT_ID" + "&response_type=code" + "&redirect_uri=" + UrlEncoder.encode(provider.getRedirectUri())
        }
    }

    private val redirectUri = "exampleapp://auth"

    override fun getRedirectUri(): String {
        return redirectUri
    }

    override fun extractAuthCode(uri: Url): String {
        // A redirect without a code parameter yields an empty string, not null.
        return uri.parameters["code"] ?: ""
    }

    override fun createAuthUrlSingle(): Single<String> {
        // onStarted runs on subscription and onFinished after success, error or disposal, so each
        // start is matched by a finish.
        return ZalvarixApiService.instance.getConfiguration(authBaseUrl).doOnBeforeSubscribe {
            RedirectEvents.instance.onStarted()
        }.map {
            buildAuthUrl(this, it)
        }.doOnBeforeError {
            it.printStackTrace()
            Console.restError.log("prepareAuthUrl :: ${it.message}")
        }.doOnAfterFinally {
            RedirectEvents.instance.onFinished()
        }.subscribeOn(ioScheduler).observeOn(mainScheduler)
    }

    override fun signIn(uri: Url): Single<Either<User, UserSignInError>> {
        // Without a code parameter, neither verification nor RedirectEvents runs; a GENERIC
        // failure is emitted after 500 ms on the main scheduler.
        return uri.parameters["code"]?.let { code ->
            SharedUserManager.instance.verifyCode(code).doOnBeforeSubscribe {
                RedirectEvents.instance.onStarted()
            }.doOnBeforeError {
                Console.restError.log("prepareAuthUrl :: ${it.message}")
            }.doOnAfterFinally {
                RedirectEvents.instance.onFinished()
            }.subscribeOn(ioScheduler).observeOn(mainScheduler)
        } ?: singleOf(Either.failure(UserSignInError.GENERIC)).delay(500L, ioScheduler, true)
            .observeOn(mainScheduler)
    }
}
