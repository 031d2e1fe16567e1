/*
 * Backs a carousel of web tools and a sign-in action. In init it subscribes to
 * ConfigManager.observeOfflineBooks and copies each emitted list into uiState.webTools.
 * startSignIn refreshes the user session, calling dismissAfterRedirect before the request and
 * dismissSelf after it ends. A usable result emits a SIGN_IN_FLOW_HELPER redirect, while a failure
 * or error goes to AuthEventBus. onStart also logs a navigation event.
 */
package com.quasadex.shared.viewmodels

import app.common.LayoutVariant
import com.badoo.reaktive.observable.observeOn
import com.badoo.reaktive.observable.subscribe
import com.badoo.reaktive.observable.subscribeOn
import com.badoo.reaktive.scheduler.ioScheduler
import com.badoo.reaktive.scheduler.mainScheduler
import com.badoo.reaktive.single.doOnAfterError
import com.badoo.reaktive.single.doOnAfterSuccess
import com.badoo.reaktive.single.doOnAfterTerminate
import com.badoo.reaktive.single.doOnBeforeSubscribe
import com.badoo.reaktive.single.subscribe
import com.quasadex.shared.WebToolsCarouselStrings
import com.quasadex.shared.configuration.ConfigManager
import com.quasadex.shared.onboarding.WebToolType
import com.quasadex.shared.services.AuthEventBus
import com.quasadex.shared.stats.AnalyticsTracker
import com.quasadex.shared.stats.SharedStatsEvent
import com.quasadex.shared.user.Outcome
import com.quasadex.shared.user.SharedUserManager
import com.quasadex.shared.utils.LayoutType
import com.quasadex.shared.viewmodels.RedirectEvent

class WebToolsCarouselViewModel : BaseViewModel<
        WebToolsCarouselViewModel.UiState,
        WebToolsCarouselViewModel.RedirectType
        >(
    UiState(),
    RedirectType.NONE
) {

    data class UiState(
        val webTools: List<WebToolType> = emptyList(),
        val layoutType: LayoutVariant = LayoutVariant(
            phonePortrait = LayoutType.VERTICAL,
            phoneLandscape = LayoutType.HORIZONTAL,
            tabletPortrait = LayoutType.VERTICAL,
            tabletLandscape = LayoutType.HORIZONTAL
        )
    )

    enum class RedirectType {
        NONE, SIGN_IN_FLOW_HELPER
    }

    // Created on first read of carouselState.
    private val carouselStateLazy = lazy { createCarouselState() }
    val carouselState: WebToolsCarouselStrings by carouselStateLazy

    init {
        // Reads on the io scheduler and applies each list on the main scheduler.
        ConfigManager.observeOfflineBooks()
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .subscribe { webTools -> applyWebTools(webTools) }
    }

    private fun onLoadError(error: Throwable) {
        AuthEventBus.emitSecondError()
    }

    private fun onSignInFinished() {
        dismissSelf()
    }

    private fun createCarouselState(): WebToolsCarouselStrings {
        return WebToolsCarouselStrings()
    }

    private fun applyWebTools(webTools: List<WebToolType>) {
        mutableUiState.value = mutableUiState.value.copy(
            webTools = webTools
        )
    }

    private fun onSignInStarted() {
        dismissAfterRedirect()
    }

    // A Failure or a null value emits the second auth error. Otherwise the value is cast to a Pair
    // and its first element becomes the redirect payload, so any other non-null value type throws
    // ClassCastException.
    private fun handleUserModel(userModelPair: Outcome<*>) {
        if (userModelPair is Outcome.Failure || userModelPair.value == null) {
            AuthEventBus.emitSecondError()
        } else {
            redirectSubject.onNext(
                RedirectEvent(
                    RedirectType.SIGN_IN_FLOW_HELPER,
                    (userModelPair.value as Pair<*, *>).first
                )
            )
        }
    }

    override fun onStart() {
        // Calls the base hook first, which does nothing by default, then logs the navigation
        // event.
        super.onStart()
        AnalyticsTracker.track(SharedStatsEvent.NAVIGATION_WEB_TOOLS_CAROUSEL)
    }

    fun startSignIn() {
        // Passes true to refreshUserSession; success goes to handleUserModel, an error goes to
        // onLoadError, and onSignInFinished runs after either.
        SharedUserManager.refreshUserSession(true)
            .doOnBeforeSubscribe { onSignInStarted() }
            .doOnAfterSuccess { userModel -> handleUserModel(userModel) }
            .doOnAfterError { onLoadError(it) }
            .doOnAfterTerminate { onSignInFinished() }
            .subscribe()
    }

}
