package com.quasadex.shared.user.oauth.common

import com.badoo.reaktive.scheduler.ioScheduler
import com.badoo.reaktive.scheduler.mainScheduler
import com.badoo.reaktive.single.Single
import com.badoo.reaktive.single.doOnAfterFinally
import com.badoo.reaktive.single.doOnBeforeSubscribe
import com.badoo.reaktive.single.observeOn
import com.badoo.reaktive.single.singleOf
import com.badoo.reaktive.single.singleOfError
import com.badoo.reaktive.single.subscribeOn
import com.quasadex.shared.services.RedirectEvents
import com.quasadex.shared.user.Either
import com.quasadex.shared.user.UserModel
import com.quasadex.shared.user.errors.UserSignInError
import io.ktor.http.Url

/**
 * A school provider (ClassLink, Skolon, K12NET) whose link back, [redirectUri] with a `code`, the back end
 * redeems for a user through [redeem]. No sign-in page is known for these providers: the link comes from
 * outside (the provider's own launch page), and there is no page to prepare.
 */
class CodeLinkOAuthController(
    client: OAuthClient,
    override val redirectUri: String,
    private val redeem: (String) -> Single<Either<UserModel, UserSignInError?>>
) : OAuthController(client) {

    override fun prepareAuthUrl(): Single<String> =
        singleOfError(UnsupportedOperationException("No sign-in page is known for $redirectUri"))

    override fun signIn(uri: Url): Single<Either<UserModel, UserSignInError?>> {
        val code = uri.parameters["code"] ?: return singleOf(Either.failure(UserSignInError.GENERIC))
        return redeem(code)
            .doOnBeforeSubscribe { RedirectEvents.showLoading() }
            .doOnAfterFinally { RedirectEvents.hideLoading() }
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
    }
}
