/*
 * Keeps one shared composable lambda that draws ZalvarixNotWhitelistedPopup with literal text.
 */
package com.quasadex.bookshelf.ui.popups

import androidx.compose.runtime.Composable
import com.quasadex.shared.ZalvarixNotWhitelistedStrings

object ComposableSingletonsZalvarixNotWhitelistedPopup {
    val `lambda-1`: @Composable () -> Unit = @Composable {
        // Called without an import, so it resolves from this package; only title and body are set.
        ZalvarixNotWhitelistedPopup(
            strings = ZalvarixNotWhitelistedStrings(
                title = "Sign out",
                body = "Are you sure?"
            )
        )
    }
}
