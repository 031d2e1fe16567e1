/*
 * Backs the terms and conditions popup. It exposes the terms and privacy policy URLs, tracks each
 * user action, and emits redirects for opening either page or going back. Accepting stores the
 * hash given earlier through setDataHash in the onboarding key subject, then redirects back.
 */
package com.quasadex.shared.viewmodels

import com.quasadex.shared.viewmodels.RedirectEvent
import com.quasadex.shared.TermsAndConditionsPopupStrings
import com.quasadex.shared.configuration.WebContent
import com.quasadex.shared.onboarding.OnboardingFlowHelper
import com.quasadex.shared.stats.AnalyticsTracker
import com.quasadex.shared.stats.SharedStatsEvent

open class TermsAndConditionsViewModel : BaseViewModel<TermsAndConditionsViewModel.UiState, TermsAndConditionsViewModel.RedirectType>(
    UiState(),
    RedirectType.NONE
) {
    data class UiState(
        val termsAndConditionsUrl : String = WebContent.TERMS_AND_CONDITIONS.url,
        val privacyPolicyUrl : String = WebContent.PRIVACY_POLICY.url
    )

    enum class RedirectType {
        NONE,
        WEB_CONTENT,
        GO_BACK
    }

    /**
     * Must be set through setDataHash before onAcceptTerms, since reading an unset lateinit
     * property throws UninitializedPropertyAccessException.
     */
    private lateinit var mDataHash: String

    val termsState: TermsAndConditionsPopupStrings by lazy { createTermsState() }

    override fun onStart() {
        // Track navigation
        AnalyticsTracker.track(SharedStatsEvent.NAVIGATION_TERMS_AND_CONDITIONS_POPUP)
    }

    fun onAcceptTerms() {
        // Track action
        AnalyticsTracker.track(SharedStatsEvent.ACTION_ACCEPT_TERMS_AND_CONDITIONS)

        // Accept and go back
        OnboardingFlowHelper.keySubject.setKey(mDataHash)

        // The key is stored before GO_BACK is emitted, so it is already set when the redirect goes
        // out.
        redirectSubject.onNext(RedirectEvent(RedirectType.GO_BACK))
    }

    fun onRefuseTerms() {
        // Track action
        AnalyticsTracker.track(SharedStatsEvent.ACTION_REFUSE_TERMS_AND_CONDITIONS)
    }

    /**
     * Each link click tracks that page's own stats event and passes its URL along with the
     * WEB_CONTENT redirect.
     */
    fun onTermsClick() {
        // Track action
        AnalyticsTracker.track(WebContent.TERMS_AND_CONDITIONS.statsEvent)

        // Redirect
        redirectSubject.onNext(RedirectEvent(RedirectType.WEB_CONTENT, WebContent.TERMS_AND_CONDITIONS.url))
    }

    fun onPrivacyPolicyClick() {
        // Track action
        AnalyticsTracker.track(WebContent.PRIVACY_POLICY.statsEvent)

        // Redirect
        redirectSubject.onNext(RedirectEvent(RedirectType.WEB_CONTENT, WebContent.PRIVACY_POLICY.url))
    }

    fun setDataHash(dataHash: String) {
        mDataHash = dataHash
    }

    private fun createTermsState() : TermsAndConditionsPopupStrings {
        return TermsAndConditionsPopupStrings()
    }
}
