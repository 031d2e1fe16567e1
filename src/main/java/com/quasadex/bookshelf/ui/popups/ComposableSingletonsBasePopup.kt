/*
 * Holds two composable lambdas as single shared objects; the second draws BasePopup using the
 * first as its content.
 */
package com.quasadex.bookshelf.ui.popups

import androidx.compose.runtime.Composable

object ComposableSingletonsBasePopup {
    val `lambda-1`: @Composable () -> Unit = @Composable {  }

    val `lambda-2`: @Composable () -> Unit = @Composable {
        // Takes fixed literal texts and two empty callbacks; resolves from this package, since
        // nothing imports it.
        BasePopup(
            false,
            `lambda-1`,
            "Title",
            "CTA Label",
            {},
            {}
        )
    }
}
