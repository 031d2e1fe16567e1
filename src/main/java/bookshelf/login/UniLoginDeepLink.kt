/*
 * Handles the UniLogin deep link for DeepLinkHandler. It supplies the app-scheme login URL, a
 * login request URL built from AppConfig, and a user value read from the "user" query parameter.
 * loginFromUri signs in with that encoded user. The sign-in runs on the io scheduler, delivers on
 * main, and is wrapped in RedirectEvents started and finished notices.
 */
package bookshelf.login

import app.auth.DeepLinkHandler
import app.auth.LoginListener
import com.badoo.reaktive.disposable.Disposable
import com.badoo.reaktive.scheduler.ioScheduler
import com.badoo.reaktive.scheduler.mainScheduler
import com.badoo.reaktive.single.Single
import com.badoo.reaktive.single.doOnAfterFinally
import com.badoo.reaktive.single.doOnBeforeSubscribe
import com.badoo.reaktive.single.observeOn
import com.badoo.reaktive.single.singleOf
import com.badoo.reaktive.single.singleOfError
import com.badoo.reaktive.single.subscribeOn
import com.quasadex.shared.configuration.AppConfig
import com.quasadex.shared.services.RedirectEvents
import com.quasadex.shared.user.LoginProvider
import com.quasadex.shared.user.SharedUserManager
import com.quasadex.shared.user.User
import io.ktor.http.Url

class UniLoginDeepLink(client: LoginListener, keepLoggedIn: Boolean) :
    DeepLinkHandler(client, keepLoggedIn, LoginProvider.UNILOGIN) {

    override val loginUrl = "storyapp://unilogin"

    /**
     * A missing "user" parameter yields an empty string rather than null.
     */
    override fun extractUser(uri: Url) = uri.parameters["user"] ?: ""

    override fun createLoginRequest() =
        singleOf("${AppConfig.instance.restApiServerUrl}/api/v2/user/unilogin/login")

    override fun loginFromUri(uri: Url): Single<User?> {
        // Without a "user" parameter, an error Single is returned at once, so no sign-in runs and
        // no redirect events fire.
        val encodedUser = uri.parameters["user"] ?: return singleOfError<User?>(IllegalArgumentException())

        // notifyStarted fires before subscription. notifyFinished fires after success, error or
        // disposal, so the two notices stay paired.
        return SharedUserManager.instance.signInWithEncodedUser(encodedUser)
            .doOnBeforeSubscribe { onSubscribeStarted(it) }
            .doOnAfterFinally { onSubscribeFinished() }
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onSubscribeStarted(disposable: Disposable) {
        RedirectEvents.notifyStarted()
    }

    private fun onSubscribeFinished() {
        RedirectEvents.notifyFinished()
    }

    companion object
}
