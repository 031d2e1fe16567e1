/*
 * Holds one composable lambda that draws bookExitCardScreen in desktop mode and off restricted
 * web. State and strings are default-constructed, so it shows whatever those defaults hold.
 */
package com.quasadex.bookshelf.ui.screens

import androidx.compose.runtime.Composable
import com.quasadex.shared.ExitCardStrings
import com.quasadex.shared.viewmodels.BookExitCardViewModel

// Sample content showing the exit card screen with default state and no-op callbacks.
internal object `ComposableSingletons$BookExitCardScreenKt` {
  /**
   * This is a reassignable static field, and every callback does nothing, including those that
   * take an argument.
   */
  @kotlin.jvm.JvmField
  internal var `lambda-1`: @Composable () -> Unit = {
    bookExitCardScreen(
        isDesktop = true,
        onRestrictedWeb = false,
        state = BookExitCardViewModel.ExitCardState(),
        strings = ExitCardStrings(),
        onBack = {},
        onNext = {},
        onReset = {},
        onInputChange = { _ -> },
        onMicClick = { _ -> },
        onClearError = {},
        onOpenWriteComment = { _ -> },
    )
  }
}
