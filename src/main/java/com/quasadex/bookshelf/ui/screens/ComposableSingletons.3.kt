/*
 * Holds ready-made composable lambdas in nested objects grouped by screen, each built once when
 * its object is first used. The login lambdas draw small logo images inside a row. The
 * forgot-password and hidden-settings lambdas render their screens with fixed inputs and callbacks
 * that do nothing. No state is shared between the objects, and no call order is required.
 */
package com.quasadex.bookshelf.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import com.WisdomEdition.Quasadex.Bookshelf.R
import com.quasadex.bookshelf.utils.scaledDp
import com.quasadex.shared.ForgotPassStrings
import com.quasadex.shared.HiddenSettingsState
import com.quasadex.shared.viewmodels.ForgotPassViewModel.ForgotPassState
import com.quasadex.shared.viewmodels.HiddenSettingsViewModel.SettingsToggles

object ComposableSingletons {

    object LoginScreenKt {
        /**
         * Private no-op callbacks taking one, two or no parameters; any input they receive is
         * discarded.
         */
        private val loginLambda3_1: ((String) -> Unit) = {}
        private val loginLambda3_2: ((String, String) -> Unit) = { _, _ -> }
        private val loginLambda3_3: (() -> Unit) = {}
        private val loginLambda3_4: (() -> Unit) = {}
        private val loginLambda3_5: (() -> Unit) = {}
        private val loginLambda3_6: (() -> Unit) = {}
        /**
         * Scoped to RowScope, so it can only be invoked inside a row-scoped content slot; its logo
         * is sized from scaledDp(22), against 16 for the next logo.
         */
        val loginLambda1: @Composable RowScope.() -> Unit = {
            Image(
                painter = painterResource(id = R.drawable.zalvarix_logo),
                contentDescription = null,
                modifier = Modifier.size(scaledDp(22))
            )
        }
        val loginLambda2: @Composable RowScope.() -> Unit = {
            Image(
                painter = painterResource(id = R.drawable.unilogin_logo),
                contentDescription = null,
                modifier = Modifier.size(scaledDp(16))
            )
        }
    }

    object ForgotPassScreenKt {
        /**
         * Renders the forgot-password screen in submitting mode with hard-coded English text and a
         * default ForgotPassState; every callback ignores its input, so user actions change
         * nothing.
         */
        val forgotPassLambda: @Composable () -> Unit = {
            ForgotPassScreen(
                loginMode = false,
                isRtl = false,
                forgotPassState = ForgotPassState(),
                forgotPassStrings = ForgotPassStrings(
                    isSubmitting = true,
                    title = "Forgot Password?",
                    subtitle = "Enter your email or mobile number to receive a verification code",
                    sendButtonLabel = "Send verification code"
                ),
                onBack = {},
                onSend = {},
                onInputChange = {},
                onSaveHostFromDialog = {}
            )
        }
    }

    object HiddenSettingsScreenKt {
        /**
         * Only language is set to "NO"; every other SettingsToggles field keeps its constructor
         * default.
         */
        val hiddenSettingsLambda: @Composable () -> Unit = {
            HiddenSettingsScreen(
                toggles = SettingsToggles(language = "NO"),
                state = HiddenSettingsState(),
                onToggleVoiceInput = {},
                onToggleAutoAdvance = {},
                onToggleNightReading = {},
                onToggleDangerZone = {},
                onLanguageChanged = {}
            )
        }
    }

    object HomeScreenKt {
        /**
         * Emits no UI when invoked.
         */
        val homeScreenLambda: @Composable () -> Unit = { }
    }
}
