/*
 * Shows a delete-account confirmation popup whose title, subtitle and body strings all come from
 * DeleteAccountViewModel's state, with the call-to-action drawn in the theme's primary colors.
 * When the base popup reports that the screen has closed, the fragment asks the view model to
 * delete the account.
 */
package com.quasadex.bookshelf.account

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.fragment.app.viewModels
import com.quasadex.bookshelf.fragments.BasePopupComposableFragment
import com.quasadex.shared.viewmodels.DeleteAccountViewModel
import popups.DeleteAccountPopup
import theme.AppTheme

class DeleteAccountFragment() : BasePopupComposableFragment() {
    override fun getTitle(): String {
        return viewModel.state.title
    }

    override fun getSubtitle(): String {
        return viewModel.state.deleteAccountBtn
    }

    override val ctaTextColor: Color
        @Composable
        get() {
            return AppTheme.colors.onPrimary
        }

    override val ctaBackgroundColor: Color
        @Composable
        get() {
            return AppTheme.colors.primary
        }

    @Composable
    override fun getPopupContent() {
        DeleteAccountPopup(
            strings = viewModel.state,
        )
    }

    /**
     * Deletion runs from the base popup's close callback, not from a click handler in this
     * fragment.
     */
    override fun onScreenClosed() {
        viewModel.deleteAccount()
    }

    private val viewModel by viewModels<DeleteAccountViewModel>()
}
