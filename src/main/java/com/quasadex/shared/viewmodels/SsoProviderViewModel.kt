/*
 * Adds SSO analytics and a shared provider-sheet view model on top of LoginProviderViewModel.
 * Subclasses supply the events, the provider property and the extra properties. The track methods
 * report only Google and Apple, and both selecting a provider and a tracked success hide the sheet
 * held by allSsoProvidersViewModel.
 */
package com.quasadex.shared.viewmodels

import com.quasadex.shared.stats.AnalyticsTracker
import com.quasadex.shared.stats.SharedStatsEvent
import com.quasadex.shared.stats.SharedStatsProperty
import com.quasadex.shared.user.LoginProvider

abstract class SsoProviderViewModel<P : Any, R>(
    uiState: P,
    redirectDefault: R
) : LoginProviderViewModel<P, R>(uiState, redirectDefault) {

    val allSsoProvidersViewModel = AllSsoProvidersViewModel()

    abstract val ssoEvent: SharedStatsEvent
    abstract val successEvent: SharedStatsEvent
    abstract val failureEvent: SharedStatsEvent
    abstract val providerProperty: SharedStatsProperty
    /**
     * These are merged after the provider entry, so a key here equal to providerProperty overrides
     * the provider name.
     */
    abstract val extraParams: Map<SharedStatsProperty, Any>

    override fun onProviderSelected(provider: LoginProvider) {
        super.onProviderSelected(provider)
        allSsoProvidersViewModel.hideBottomSheet()
    }

    open fun trackSsoEvent(provider: LoginProvider) {
        if (provider == LoginProvider.GOOGLE || provider == LoginProvider.APPLE) {
            AnalyticsTracker.track(ssoEvent)
        }
    }

    open fun trackSsoSuccess(provider: LoginProvider) {
        // Maps GOOGLE to "Google" and APPLE to "Apple"; any other provider gives an empty name,
        // which skips tracking below.
        val providerName = when (provider) {
            LoginProvider.GOOGLE -> "Google"
            LoginProvider.APPLE -> "Apple"
            else -> ""
        }
        if (providerName.isNotEmpty()) {
            AnalyticsTracker.trackWithProperties(
                event = successEvent,
                properties = mapOf(providerProperty to providerName) + extraParams
            )
            allSsoProvidersViewModel.hideBottomSheet()
        }
    }

    /**
     * Unlike trackSsoSuccess, this leaves the provider sheet as it is.
     */
    open fun trackSsoFailure(provider: LoginProvider, token: String) {
        val providerName = when (provider) {
            LoginProvider.GOOGLE -> "Google"
            LoginProvider.APPLE -> "Apple"
            else -> ""
        }
        if (providerName.isNotEmpty()) {
            AnalyticsTracker.trackWithProperties(
                event = failureEvent,
                properties = mapOf(providerProperty to providerName) + extraParams
            )
        }
    }
}
