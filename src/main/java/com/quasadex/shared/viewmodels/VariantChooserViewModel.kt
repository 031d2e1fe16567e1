/*
 * Drives the screen where the user picks teacher, parent or log in. At construction it subscribes
 * to the developer environment and to the configuration stream, and consumes any pending deep-link
 * redirect once. Environment updates toggle the development banner. Configuration decides whether
 * teacher sign-up is offered and which parent button label is used. Each choice records the
 * onboarding type in OnboardingFlowHelper before emitting CREATE_ACCOUNT or LOG_IN.
 */
package com.quasadex.shared.viewmodels

import com.badoo.reaktive.disposable.plusAssign
import com.badoo.reaktive.observable.subscribe
import com.badoo.reaktive.scheduler.ioScheduler
import com.badoo.reaktive.scheduler.mainScheduler
import com.quasadex.shared.viewmodels.RedirectEvent
import app.common.BillingStatus
import app.common.LayoutVariant
import account.model.SsoConfig
import com.badoo.reaktive.observable.observeOn
import com.badoo.reaktive.observable.subscribe
import com.badoo.reaktive.observable.subscribeOn
import com.quasadex.shared.VariantChooserStrings
import com.quasadex.shared.configuration.ConfigManager
import com.quasadex.shared.configuration.DevSettings
import com.quasadex.shared.configuration.Environment
import com.quasadex.shared.onboarding.OnboardingFlowHelper
import com.quasadex.shared.services.DeepLinkRedirect
import com.quasadex.shared.services.DeepLinkService
import com.quasadex.shared.stats.AnalyticsTracker
import com.quasadex.shared.stats.SharedStatsEvent
import com.quasadex.shared.stats.SharedStatsProperty
import com.quasadex.shared.utils.LayoutType

open class VariantChooserViewModel : BaseViewModel<VariantChooserViewModel.UiState, VariantChooserViewModel.RedirectType>(
    UiState(),
    RedirectType.NONE
) {
    /**
     * The defaults show the teacher option and the role label until a configuration arrives, and
     * the banner stays hidden until an environment is emitted.
     */
    data class UiState(
        val showDevelopmentBanner: Boolean = false,
        val screenWidthPercentage: BillingStatus = BillingStatus(1.0f, 1.0f, 1.0f, 1.0f),
        val layoutType: LayoutVariant = LayoutVariant(LayoutType.VERTICAL, LayoutType.HORIZONTAL, LayoutType.VERTICAL, LayoutType.HORIZONTAL),
        val teacherButtonVisible: Boolean = true,
        val selectRoleLabelVisible: Boolean = true,
        val parentButtonLabelKey: String = ""
    )

    enum class RedirectType {
        NONE,
        CREATE_ACCOUNT,
        LOG_IN
    }

    val variantState: VariantChooserStrings by lazy { createVariantState() }

    init {    
        // Environment reads run on the io scheduler, and results are delivered on the main
        // scheduler where applyEnvironment updates UI state.
        disposables += DevSettings.observeEnvironment()
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .subscribe { environment -> applyEnvironment(environment) }

        // Process redirect
        DeepLinkService.redirect?.let {
            // A pending login deep link sends the user straight to LOG_IN, and any other redirect
            // value emits nothing.
            if (it.value == DeepLinkRedirect.LOGIN.value) redirectSubject.onNext(RedirectEvent(RedirectType.LOG_IN))
            // The redirect is cleared whatever its value, so only one construction of this view
            // model acts on it.
            DeepLinkService.redirect = null
        }
        
        // Observe configuration
        disposables += ConfigManager.observeOfflineStatus().subscribe(isThreadLocal = false) { config -> applyConfig(config) }
    }

    override fun onStart() {
        super.onStart()
        
        // Track start
        AnalyticsTracker.track(SharedStatsEvent.NAVIGATION_VARIANT_CHOOSER)
    }
    
    /**
     * Teacher and parent choices differ only in the tracked product variant and the onboarding
     * type they set, and both continue to account creation.
     */
    fun onTeacherChosen() {
        // Track
        AnalyticsTracker.trackWithProperties(SharedStatsEvent.ACTION_VARIANT_CHOSEN, mapOf(
            SharedStatsProperty.PRODUCT_VARIANT to "School")
        )

        // Set current state
        OnboardingFlowHelper.currentType = OnboardingFlowHelper.Type.TEACHER

        redirectSubject.onNext(RedirectEvent(RedirectType.CREATE_ACCOUNT))
    }
    
    fun onParentChosen() {
        // Track
        AnalyticsTracker.trackWithProperties(SharedStatsEvent.ACTION_VARIANT_CHOSEN, mapOf(
            SharedStatsProperty.PRODUCT_VARIANT to "Family")
        )

        // Set current state
        OnboardingFlowHelper.currentType = OnboardingFlowHelper.Type.PARENT

        redirectSubject.onNext(RedirectEvent(RedirectType.CREATE_ACCOUNT))
    }
    
    fun onLogInChosen() {
        // Resets the onboarding type to UNKNOWN, replacing any type set by an earlier choice, and
        // records no analytics event.
        OnboardingFlowHelper.currentType = OnboardingFlowHelper.Type.UNKNOWN

        redirectSubject.onNext(RedirectEvent(RedirectType.LOG_IN))
    }

    private fun applyEnvironment(environment: Environment) {
        mutableUiState.value = mutableUiState.value.copy(
            showDevelopmentBanner = environment == Environment.DEV
        )
    }

    /**
     * When teacher sign-up is enabled, the teacher button and role label are shown and the parent
     * button uses parentBtnKey. When it is disabled, both are hidden and the parent button uses
     * createParentAccountBtnKey. Each call sets all three fields, so the latest configuration
     * fully replaces the earlier one.
     */
    private fun applyConfig(config: SsoConfig) {
        if (config.teacherSignUpEnabled)
            mutableUiState.value = mutableUiState.value.copy(
                teacherButtonVisible = true,
                selectRoleLabelVisible = true,
                parentButtonLabelKey = variantState.parentBtnKey
            )
        else
            mutableUiState.value = mutableUiState.value.copy(
                teacherButtonVisible = false,
                selectRoleLabelVisible = false,
                parentButtonLabelKey = variantState.createParentAccountBtnKey
            )
    }


    private fun createVariantState() : VariantChooserStrings {
        return VariantChooserStrings()
    }
}
