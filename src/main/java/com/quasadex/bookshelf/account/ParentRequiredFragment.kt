/*
 * Shows a popup built from the view model's messages, with an empty title and the OK message as
 * its subtitle. Redirects from the view model are subscribed to each time the view is created and
 * are tracked in the base class's disposables. A GO_BACK redirect sends the activity back. Closing
 * the screen asks the view model to go back.
 */
package com.quasadex.bookshelf.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.fragment.app.viewModels
import com.quasadex.shared.viewmodels.RedirectEvent
import com.badoo.reaktive.disposable.addTo
import com.badoo.reaktive.observable.subscribe
import com.quasadex.bookshelf.fragments.BasePopupComposableFragment
import com.quasadex.shared.viewmodels.ParentRequiredViewModel
import popups.ParentRequiredPopup

class ParentRequiredFragment : BasePopupComposableFragment() {

    private val viewModel: ParentRequiredViewModel by viewModels()

    override fun getTitle(): String = ""
    override fun getSubtitle(): String = viewModel.messages.ok

    @Composable
    override fun getPopupContent() {
        ParentRequiredPopup(strings = viewModel.messages)
    }

    override fun popParentBackStack() {
        requireActivity().onBackPressed()
    }

    override fun onScreenClosed() {
        viewModel.goBack()
    }

    // Acts on a pending redirect, then clears it so it is handled only once.
    private fun handleRedirect(redirect: RedirectEvent<ParentRequiredViewModel.RedirectType>) {
        // NONE means nothing is pending, so neither the back press nor the clear runs; any other
        // type except GO_BACK falls to else but is still cleared.
        if (redirect.type != ParentRequiredViewModel.RedirectType.NONE) {
            when (redirect.type as ParentRequiredViewModel.RedirectType) {
                ParentRequiredViewModel.RedirectType.GO_BACK -> requireActivity().onBackPressed()
                else -> Unit
            }
            viewModel.clearRedirect()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The subscription is made before the base view is built, so each call to onCreateView
        // adds another subscription to disposables.
        viewModel
            .redirectObservable
            .subscribe { redirect ->
                handleRedirect(redirect)
            }
            .addTo(disposables)
        return super.onCreateView(inflater, container, savedInstanceState)
    }
}
