/*
 * Shows a popup whose title and body both come from the confirmationState of
 * MagicLinkConfirmationViewModel, with an empty subtitle.
 */
package com.quasadex.bookshelf.magiclink

import androidx.compose.runtime.Composable
import androidx.fragment.app.viewModels
import com.quasadex.bookshelf.fragments.BasePopupComposableFragment
import com.quasadex.shared.viewmodels.MagicLinkConfirmationViewModel
import popups.MagicLinkConfirmationPopup

class MagicLinkConfirmationFragment : BasePopupComposableFragment() {

    private val viewModel: MagicLinkConfirmationViewModel by viewModels()

    override fun getTitle(): String =
        viewModel.confirmationState.title

    override fun getSubtitle(): String =
        ""

    @Composable
    override fun getPopupContent() {
        MagicLinkConfirmationPopup(strings = viewModel.confirmationState)
    }

    override fun popParentBackStack() {
        fragmentBackStack.popBackStack()
    }

    override fun onScreenClosed() {
        // Closing goes through the activity's back press, while popParentBackStack pops
        // fragmentBackStack directly.
        requireActivity().onBackPressed()
    }

}
