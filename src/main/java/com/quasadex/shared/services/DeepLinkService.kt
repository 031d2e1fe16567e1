package com.quasadex.shared.services

import com.badoo.reaktive.disposable.Disposable
import com.badoo.reaktive.observable.Observable
import com.badoo.reaktive.observable.asObservable
import com.badoo.reaktive.scheduler.ioScheduler
import com.badoo.reaktive.scheduler.mainScheduler
import com.badoo.reaktive.single.doOnAfterError
import com.badoo.reaktive.single.doOnAfterFinally
import com.badoo.reaktive.single.doOnBeforeSubscribe
import com.badoo.reaktive.single.map
import com.badoo.reaktive.single.observeOn
import com.badoo.reaktive.single.subscribe
import com.badoo.reaktive.single.subscribeOn
import com.badoo.reaktive.subject.behavior.BehaviorSubject
import com.quasadex.shared.stats.AnalyticsTracker
import com.quasadex.shared.user.Outcome
import com.quasadex.shared.user.SharedUserManager
import com.quasadex.shared.utils.Console

/**
 * Service for handling deep links from Branch.io
 * Handles SSO authentication, login redirects and custom scheme links
 */
object DeepLinkService {

    // Behavioural subject to emit any pending deep-link URL that Branch gives us.
    private val pendingUrls = BehaviorSubject<String?>("")
    /**
     * Listener interface for deep link events
     */
    interface DeepLinkListener {
        fun onRedirect(redirect: DeepLinkRedirect?)
    }

    // Listener for deep link events
    var listener: DeepLinkListener? = null
    var redirect: DeepLinkRedirect? = null

    /**
     * Exposes a hot observable to listen for deep-link URLs.
     */
    fun observeDeepLinks(): Observable<String?> = pendingUrls.asObservable()

    /**
     * Convenience function to push a freshly-parsed deep-link URL to listeners.
     */
    fun handleUrl(url: String): Boolean {
        return handleParams(mapOf("+non_branch_link" to url))
    }

    /**
     * Clears any pending deep-link URL once it has been consumed.
     */
    fun clearPending() {
        pendingUrls.onNext("")
    }

    /**
     * Handle deep link parameters from Branch.io
     * Supports: SSO tokens, login redirects, custom scheme links
     */
    fun handleParams(params: Map<String, Any>?): Boolean {
        if (params == null) {
            return false
        }
        AnalyticsTracker.trackDeepLink(params)
        // SSO Authentication
        if (params.containsKey("\$jwt")) {
            val token = params["\$jwt"] as String
            SharedUserManager.storeAuthToken(token)
            Console.deepLink.log("SSO detected")
            
            SharedUserManager.refreshUserSession(false)
                .map { userModelPair -> handleUserResult(userModelPair) }
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .doOnBeforeSubscribe { handleSubscribe(it) }
                .doOnAfterError { handleError(it) }
                .doOnAfterFinally { stopLoading() }
                .subscribe()
            return true
        }

        // App Redirects
        else if (params.containsKey("redirect")) {
            val redirectValue = params["redirect"]
            if (redirectValue == DeepLinkRedirect.LOGIN.value) {
                if (SharedUserManager.getStoredToken() == null) {
                    Console.deepLink.log("Redirect detected :: $redirectValue")
                    redirect = DeepLinkRedirect.LOGIN
                    listener?.onRedirect(redirect)
                } else {
                    Console.deepLink.log("Redirect detected :: $redirectValue :: cancelled because of user signed in")
                }
                return true
            }
        }

        // Custom scheme deep links (e.g., quasadex://auth)
        else if (params.containsKey("+non_branch_link")) {
            val url = params["+non_branch_link"] as String

            if (url.startsWith("quasadex://auth") || 
                url.startsWith("quasadex://unilogin") || 
                url.startsWith("quasadex://skolon") || 
                url.startsWith("quasadex://k12net") || 
                url.startsWith("quasadex://classlink") ){
                pendingUrls.onNext(url)
                return true
            }
        }
        return false
    }

    private fun handleUserResult(userModelPair: Outcome<*>) {
        if (userModelPair !is Outcome.Success<*> && userModelPair.value == null) {
            SharedUserManager.clearSession(true)
            listener?.onRedirect(DeepLinkRedirect.SSO_INVALID_TOKEN)
        } else {
            listener?.onRedirect(DeepLinkRedirect.SSO_SUCCESS)
        }
    }

    private fun handleSubscribe(it: Disposable) {
        RedirectEvents.start()
    }

    private fun handleError(it: Throwable) {
        AuthEventBus.emitSecondError()
    }

    private fun stopLoading() {
        RedirectEvents.finish()
    }

}
