/*
 * Runs an OAuth sign-in for a client in two steps: startAuthProcess gets an authorization URL from
 * the subclass and hands it to the client to open, and handleRedirect later takes the returning
 * link, passes it to the subclass's signIn and sends the result to the client. Both steps share
 * one subscription slot, so starting either disposes any request still pending, and cancel clears
 * it.
 */
package com.quasadex.shared.user.oauth.common

import com.badoo.reaktive.disposable.Disposable
import com.badoo.reaktive.single.Single
import com.badoo.reaktive.single.subscribe
import com.quasadex.shared.stats.ErrorTrackerHolder
import com.quasadex.shared.user.Either
import com.quasadex.shared.user.UserModel
import com.quasadex.shared.user.errors.UserSignInError
import io.ktor.http.Url

abstract class OAuthController(
    private val client: OAuthClient
) {
    protected abstract val redirectUri: String
    private var subscription: Disposable? = null

    protected abstract fun signIn(url: Url): Single<Either<UserModel, UserSignInError?>>
    protected abstract fun prepareAuthUrl(): Single<String>

    fun cancel() {
        subscription?.dispose()
        subscription = null
    }

    fun handleRedirect(
        url: String
    ): Boolean {
        // Links outside redirectUri return false with no request started, so the caller knows the
        // link was not consumed.
        if (!url.startsWith(redirectUri)) {
            return false
        }
        subscription?.dispose()
        subscription = url
            .let(::Url)
            .let(this::signIn)
            .subscribe(
                onError = { client.showError() }
            ) { optionalUserModel ->
                val user = optionalUserModel.success
                // A success wins; otherwise the failure picks the message, and a null failure is
                // only reported to the error tracker, with nothing shown to the user.
                when {
                    user != null -> {
                        client.onSignedIn(user)
                    }
                    else -> {
                        val error = optionalUserModel.failure
                        when (error) {
                            UserSignInError.ZALVARIX_USER_NOT_WHITELISTED -> client.showNotWhitelisted()
                            // Neither a user nor an error was delivered
                            null -> ErrorTrackerHolder.tracker()?.report("OAuth sign-in gave neither a user nor an error")
                            else -> {
                                client.showError()
                            }
                        }
                    }
                }
            }
        // True means the link was taken, though the sign-in result arrives later through the
        // subscription.
        return true
    }

    fun startAuthProcess() {
        subscription?.dispose()
        subscription =
            prepareAuthUrl()
                .subscribe(
                    onError = { client.showError() },
                    onSuccess = client::openAuthUrl
                )
    }

}
