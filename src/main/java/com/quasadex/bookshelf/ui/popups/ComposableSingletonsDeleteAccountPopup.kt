/*
 * Keeps one shared composable lambda that draws DeleteAccountPopup from a default-constructed
 * DeleteAccountStrings, with no other arguments.
 */
package com.quasadex.bookshelf.ui.popups

import androidx.compose.runtime.Composable
import com.quasadex.shared.DeleteAccountStrings
import popups.DeleteAccountPopup

object ComposableSingletonsDeleteAccountPopup {
    val `lambda-1`: @Composable () -> Unit = @Composable {
        DeleteAccountPopup(strings = DeleteAccountStrings())
    }
}
