/*
 * Holds one composable lambda that draws BookDetailsScreen outside desktop mode and dark theme.
 * Its state is loading, has all four layout slots vertical, allows continuing reading and sets the
 * parent PIN dialog flag. Every callback discards its arguments, and the two that must return a
 * result give back constants.
 */
package com.quasadex.bookshelf.ui.screens

import androidx.compose.runtime.Composable
import com.quasadex.shared.ButtonLabels
import com.quasadex.shared.utils.LayoutConfig
import com.quasadex.shared.utils.LayoutType
import com.quasadex.shared.viewmodels.BookDetailsViewModel

// Sample content showing the book details screen with fixed state and no-op callbacks.
internal object `ComposableSingletons$BookDetailsScreenKt` {
  /**
   * JvmField makes this a static field on the object with no accessor. Because it is a var, any
   * caller may swap in another lambda, and later invocations then run the replacement.
   */
  @kotlin.jvm.JvmField
  internal var `lambda-1`: @Composable () -> Unit = {
    BookDetailsScreen(
        isDesktop = false,
        isDarkTheme = false,
        state =
            BookDetailsViewModel.BookDetailsState(
                isLoading = true,
                layoutConfig =
                    LayoutConfig(
                        LayoutType.VERTICAL,
                        LayoutType.VERTICAL,
                        LayoutType.VERTICAL,
                        LayoutType.VERTICAL,
                    ),
                canContinueReading = true,
                showParentPinDialog = true,
            ),
        strings =
            ButtonLabels("Read now!", "Listen and Read", "Assign to students"),
        onReadNow = { _ -> },
        onBackClick = {},
        onTryAgain = {},
        onDismissError = {},
        onRetry = {},
        onRemoveFromLibrary = {},
        onAssignToStudent = { _ -> },
        onCreateStudent = { _ -> "" },
        onOpenStudentPicker = { _ -> 0 },
        onOpenWriteComment = {},
    )
  }
}
