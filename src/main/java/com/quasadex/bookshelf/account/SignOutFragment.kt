/*
 * Shows a sign-out popup whose title, subtitle and content all come from the view model's strings,
 * and signs out when the screen is closed.
 */
package com.quasadex.bookshelf.account

import androidx.compose.runtime.Composable
import androidx.fragment.app.viewModels
import com.quasadex.bookshelf.fragments.BasePopupComposableFragment
import com.quasadex.shared.viewmodels.SignOutViewModel
import popups.SignOutPopup

class SignOutFragment : BasePopupComposableFragment() {

    private val viewModel: SignOutViewModel by viewModels()

    override fun getTitle(): String = viewModel.strings.title

    @Composable
    override fun getPopupContent() {
        SignOutPopup(strings = viewModel.strings)
    }

    override fun getSubtitle(): String = viewModel.strings.signOutBtn

    override fun onScreenClosed() {
        // Sign-out runs from this close callback, not from a button handler in this class.
        viewModel.signOut()
    }
}
