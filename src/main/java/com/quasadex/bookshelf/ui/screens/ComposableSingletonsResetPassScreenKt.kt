package com.quasadex.bookshelf.ui.screens

import androidx.compose.runtime.Composable
import com.quasadex.shared.ResetPassStrings
import com.quasadex.shared.viewmodels.ResetPassViewModel.UiState

/**
 * Holds one fixed composable so callers reuse the same instance; both flags false, default UiState
 * and three callbacks that do nothing.
 */
internal object ComposableSingletonsResetPassScreenKt {
	// Reset password screen with sample texts and no-op callbacks
	val `lambda-1`: @Composable () -> Unit = {
		ResetPassScreen(false, false, UiState(), ResetPassStrings("Change password?", "New password"), { _, _ -> }, {}, {})
	}
}
