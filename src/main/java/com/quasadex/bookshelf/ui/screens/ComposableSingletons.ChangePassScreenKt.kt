/*
 * Holds one composable lambda that draws ChangePassScreen outside desktop mode and dark theme,
 * with default state. Only the title and new-password label are supplied, and the other text
 * fields keep the PasswordDialogTexts defaults.
 */
package com.quasadex.bookshelf.ui.screens

import androidx.compose.runtime.Composable
import com.quasadex.shared.PasswordDialogTexts
import com.quasadex.shared.viewmodels.ChangePassViewModel

// Sample content showing the change password screen with default state and no-op callbacks.
internal object `ComposableSingletons$ChangePassScreenKt` {
  /**
   * This is a reassignable static field, and onSetPassword ignores both of its arguments.
   */
  @kotlin.jvm.JvmField
  internal var `lambda-1`: @Composable () -> Unit = {
    ChangePassScreen(
        isDarkTheme = false,
        isDesktop = false,
        state = ChangePassViewModel.ChangePassState(),
        strings =
            PasswordDialogTexts(
                title = "Change password?",
                newPasswordLabel = "New password",
            ),
        onSetPassword = { _, _ -> },
        onDismiss = {},
        onError = {},
    )
  }
}
