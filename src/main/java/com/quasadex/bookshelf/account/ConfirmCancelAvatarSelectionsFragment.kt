/*
 * Shows a confirmation popup for cancelling avatar selections, with no title, subtitle or back
 * button. onCreateView subscribes to the view model's redirect events before delegating view
 * creation to the base class. The popup's two buttons call goBack and leave on the view model, and
 * redirect events arriving on its observable are turned into back presses by handleRedirect.
 */
package com.quasadex.bookshelf.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.fragment.app.viewModels
import com.badoo.reaktive.disposable.addTo
import com.badoo.reaktive.observable.subscribe
import com.quasadex.bookshelf.fragments.BasePopupComposableFragment
import com.quasadex.shared.viewmodels.ConfirmCancelAvatarSelectionsViewModel
import com.quasadex.shared.viewmodels.RedirectEvent
import popups.ConfirmCancelAvatarSelectionsPopup

internal class ConfirmCancelAvatarSelectionsFragment() : BasePopupComposableFragment() {

    private val viewModel: ConfirmCancelAvatarSelectionsViewModel by viewModels()

    override fun getTitle(): String = ""
    override fun getSubtitle(): String = ""
    override fun showBackButton(): Boolean = false
    override fun showTitle(): Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // The subscription is added to the inherited disposables collection, so its disposal
        // follows whatever the base class does with that collection.
        viewModel.redirectObservable.subscribe { redirect -> handleRedirect(redirect) }.addTo(disposables)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    @Composable
    override fun getPopupContent() {

        // collectAsState recomposes the popup whenever uiState emits a new value.
        val state = viewModel.uiState.collectAsState()

        ConfirmCancelAvatarSelectionsPopup(
            uiState = state.readState(),
            strings = viewModel.strings,
            onGoBackClick = { viewModel.goBack() },
            onLeaveClick = { viewModel.leave() }
        )
    }

    private fun State<ConfirmCancelAvatarSelectionsViewModel.UiState>.readState() =
        value

    /**
     * NONE returns early and leaves the redirect uncleared; every other type clears it after
     * acting.
     */
    private fun handleRedirect(redirect: RedirectEvent<ConfirmCancelAvatarSelectionsViewModel.RedirectType>) {
        if (redirect.type == ConfirmCancelAvatarSelectionsViewModel.RedirectType.NONE) {
            return
        } else {
            when (redirect.type) {
                ConfirmCancelAvatarSelectionsViewModel.RedirectType.GO_BACK -> {
                    requireActivity().onBackPressed()
                }

                // LEAVE presses back twice, so it goes two steps back where GO_BACK goes one.
                ConfirmCancelAvatarSelectionsViewModel.RedirectType.LEAVE -> {
                    requireActivity().onBackPressed()
                    requireActivity().onBackPressed()
                }

                else -> {}
            }
            viewModel.clearRedirect()
        }
    }

}
