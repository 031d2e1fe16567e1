/*
 * Keeps one shared composable lambda that draws SignOutPopup with literal English text.
 */
package com.quasadex.bookshelf.ui.popups

import androidx.compose.runtime.Composable
import com.quasadex.shared.SignOutStrings
import popups.SignOutPopup

object ComposableSingletonsSignOutPopup {
    val `lambda-1`: @Composable () -> Unit = @Composable {
        // Title and description are given directly; other SignOutStrings fields keep their
        // defaults.
        SignOutPopup(
            strings = SignOutStrings(
                title = "Sign out",
                description = "Are you sure?"
            )
        )
    }
}
