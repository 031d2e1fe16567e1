/*
 * Keeps one shared composable lambda that draws ParentRequiredPopup with literal text.
 */
package com.quasadex.bookshelf.ui.popups

import androidx.compose.runtime.Composable
import com.quasadex.shared.ParentRequiredStrings
import popups.ParentRequiredPopup

object ComposableSingletonsParentRequiredPopup {
    val `lambda-1`: @Composable () -> Unit = @Composable {
        // Only description and ok are set here; any other ParentRequiredStrings parameters fall
        // back to their defaults.
        ParentRequiredPopup(
            strings = ParentRequiredStrings(
                description = "Need to be a parent",
                ok = "Ok"
            )
        )
    }
}
