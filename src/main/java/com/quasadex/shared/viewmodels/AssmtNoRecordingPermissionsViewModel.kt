/*
 * Backs the screen shown when recording permission is missing; it exposes only a lazily created
 * strings object, a one-field state and a redirect type whose only value is NONE.
 */
package com.quasadex.shared.viewmodels

import com.quasadex.shared.AssmtNoRecordingPermissionsStrings

class AssmtNoRecordingPermissionsViewModel :
	BaseViewModel<AssmtNoRecordingPermissionsViewModel.UiState, AssmtNoRecordingPermissionsViewModel.RedirectType>(UiState(), RedirectType.NONE) {

	val permissions by lazy { createPermissions() }

	data class UiState(
		val dummy: Boolean = true
	)

	private fun createPermissions(): AssmtNoRecordingPermissionsStrings {
		return AssmtNoRecordingPermissionsStrings()
	}

	enum class RedirectType {
		NONE
	}
}
