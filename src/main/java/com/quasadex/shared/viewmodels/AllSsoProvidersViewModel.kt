/*
 * Holds the state of a bottom sheet listing sign-in providers. A config stream fills the provider
 * list from construction onward. openAllSsoProviders logs an analytics event and shows the sheet,
 * and the hide and dismiss calls close it. The subtitle key comes from the lazily built styles
 * object, so that object is created on the first updateSubtitle call or other outside read.
 */
package com.quasadex.shared.viewmodels

import app.common.BillingStatus
import account.model.SsoConfig
import com.badoo.reaktive.observable.subscribe
import com.quasadex.shared.AllSsoProvidersStrings
import com.quasadex.shared.configuration.ConfigManager
import com.quasadex.shared.stats.AnalyticsTracker
import com.quasadex.shared.stats.SharedStatsEvent
import com.quasadex.shared.user.LoginProvider

class AllSsoProvidersViewModel : BaseViewModel<AllSsoProvidersViewModel.UiState, AllSsoProvidersViewModel.RedirectType>(UiState(), RedirectType.NONE) {
	val styles by lazy { createStyles() }

	init {
		// takes the provider list from every config update
		ConfigManager.observeOfflineStatus()
			.subscribe { config ->
				applyConfig(config)
			}
	}

	data class UiState(
		val bottomSheetVisible: Boolean = false,
		val widthPercentage: BillingStatus = BillingStatus(1.0f, 0.5f, 0.8f, 0.45f),
		val providers: List<LoginProvider> = listOf(),
		val subtitleKey: String = ""
	)

	private fun applyConfig(config: SsoConfig) {
		/**
		 * Copies the current state so that visibility and subtitle survive each config update;
		 * only the provider list is replaced.
		 */
		mutableUiState.value = mutableUiState.value.copy(
			providers = config.all,
		)
	}

	private fun createStyles(): AllSsoProvidersStrings {
		return AllSsoProvidersStrings()
	}

	fun hideBottomSheet() {
		mutableUiState.value = mutableUiState.value.copy(
			bottomSheetVisible = false
		)
	}

	/**
	 * Has the same effect as hideBottomSheet; both only clear the visibility flag.
	 */
	fun dismissBottomSheet() {
		mutableUiState.value = mutableUiState.value.copy(
			bottomSheetVisible = false
		)
	}

	/**
	 * A smart code sign-in (sign-up) shows the sign-up subtitle key; every other case shows the
	 * sign-in subtitle key.
	 */
	fun updateSubtitle(smartCode: Boolean) {
		mutableUiState.value = mutableUiState.value.copy(
			subtitleKey = if (smartCode) styles.subtitleSignUpKey else styles.subtitleSignInKey,
		)
	}

	fun openAllSsoProviders() {
		AnalyticsTracker.track(SharedStatsEvent.NAVIGATION_ALL_SSO_PROVIDERS)

		mutableUiState.value = mutableUiState.value.copy(
			bottomSheetVisible = true
		)
	}

	enum class RedirectType {
		NONE
	}
}
