/*
 * A minimal view model for tap mode. Its UiState holds a single Boolean that defaults to true, its
 * only redirect is NONE, and viewState lazily supplies default TapModeStrings.
 */
package com.quasadex.shared.viewmodels

import com.quasadex.shared.TapModeStrings

open class TapModeViewModel
	: BaseViewModel<TapModeViewModel.UiState, TapModeViewModel.RedirectType>(TapModeViewModel.UiState(), TapModeViewModel.RedirectType.NONE) {

	enum class RedirectType {
		NONE,
	}

	data class UiState(
		val dummy: Boolean = true
	)

	val viewState: TapModeStrings by lazy { defaultState() }

	private fun defaultState() = TapModeStrings()
}
