/*
 * Keeps one shared composable lambda that draws UserExistsPopup from a default-constructed
 * UserExistsStrings, with no other arguments.
 */
package com.quasadex.bookshelf.ui.popups

import androidx.compose.runtime.Composable
import com.quasadex.shared.UserExistsStrings
import popups.UserExistsPopup

object ComposableSingletonsUserExistsPopup {
    val `lambda-1`: @Composable () -> Unit = @Composable {
        UserExistsPopup(strings = UserExistsStrings())
    }
}
