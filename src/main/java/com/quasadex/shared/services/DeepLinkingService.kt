/*
 * Routes incoming deep-link data to one of three outcomes: a "$jwt" key starts single sign-on, a
 * "redirect" key equal to the login redirect value notifies the listener when no user token is
 * saved, and a raw URL with the auth or unilogin scheme is published to pendingLink observers.
 * handleUrl wraps a plain URL under "+non_branch_link" so it takes the same path as a parameter
 * map. The SSO check runs first, so a map carrying a token never reaches the other checks. The
 * redirect and listener fields are shared state written from outside and by this object.
 */
package com.quasadex.shared.services

import com.badoo.reaktive.observable.a
import com.badoo.reaktive.observable.j_2
import com.badoo.reaktive.scheduler.b
import com.badoo.reaktive.scheduler.c
import com.badoo.reaktive.single.b
import com.badoo.reaktive.single.doOnAfterError
import com.badoo.reaktive.single.doOnBeforeSubscribe
import com.badoo.reaktive.single.map
import com.badoo.reaktive.single.observeOn
import com.badoo.reaktive.single.subscribe
import com.badoo.reaktive.single.subscribeOn
import com.quasadex.shared.configuration.KeyValuePair
import com.quasadex.shared.user.SharedUserManager
import com.quasadex.shared.user.UserResult
import com.quasadex.shared.utils.Console
import subject.ValueSubject
import subject.valueSubject

object DeepLinkingService {
    /**
     * Starts empty and is reset to the same empty value by clearPendingLink, so observers see one
     * value both before any link arrives and after a clear.
     */
    private val pendingLink: ValueSubject<String> = valueSubject("")

    fun handleUrl(url: String): Boolean {
        return handleParams(mapOf("+non_branch_link" to url))
    }

    fun observeLinks(): j_2<String> {
        return pendingLink.a()
    }

    fun handleParams(params: Map<String, Any>?): Boolean {
        if (params == null) return false

        // Non-null only when a "$jwt" key exists; the user check finishes asynchronously, so true
        // is returned before the fetch completes.
        assignSingleSignOn(params)?.run {
            return true
        }

        if (params.containsKey("redirect")) {
            val redirectParam = params["redirect"]
            val redirectType = DeepLinkRedirect.LOGIN

            // Any other redirect value falls through to return false, and the else-if keeps the
            // "+non_branch_link" branch from running.
            if (redirectParam == redirectType.value) {
                // The redirect is stored and reported only when no token is saved, yet the link
                // counts as handled either way.
                if (KeyValuePair.userToken == null) {
                    Console.deepLink.log("Redirect detected :: $redirectParam")
                    redirect = redirectType

                    this.listener?.onRedirect(redirectType)
                } else {
                    Console.deepLink.log("Redirect detected :: $redirectParam :: cancelled because of user signed in")
                }

                return true
            }
        } else if (params.containsKey("+non_branch_link")) {
            val path = params["+non_branch_link"]
            // This cast throws if the value is not a String.
            path as String
            if (path.startsWith("quasadex://auth") || path.startsWith("quasadex://unilogin")) {
                pendingLink.onNext(path)
                return true
            }
        }

        return false
    }

    fun clearPendingLink() {
        pendingLink.onNext("")
    }

    /**
     * Set by handleParams and never cleared in this object.
     */
    var redirect: DeepLinkRedirect? = null

    var listener: RedirectListener? = null

    interface RedirectListener {
        fun onRedirect(redirect: DeepLinkRedirect)
    }


    private fun assignSingleSignOn(params: Map<String, Any>): String? {
        if (!params.containsKey("\$jwt")) return null
        // Throws if the "$jwt" value is not a String.
        val token = params["\$jwt"] as String

        // The token is stored before the user fetch starts and is cleared again only when the
        // fetch yields no usable user.
        SharedUserManager.updateToken(token)

        Console.deepLink.log("SSO detected")

        SharedUserManager
            .fetchUser(false)
            // Only a non-failure result with user data counts as signed on; a failure or a result
            // without user data is an invalid token
            .map { if (it !is UserResult.Failure && it.data != null) {
                listener?.onRedirect(DeepLinkRedirect.SSO_SUCCESS)
            } else {
                SharedUserManager.clearSession(true)
                listener?.onRedirect(DeepLinkRedirect.SSO_INVALID_TOKEN)
            } }
            .subscribeOn(b())
            .observeOn(c())
            .doOnBeforeSubscribe {
                LoadingIndicator.show()
            }
            .doOnAfterError {
                ErrorReporter.report()
            }
            .b {
                LoadingIndicator.hide()
            }
            .subscribe()

        // The returned token only signals to handleParams that SSO took over the parameters.
        return token
    }
}
