/*
 * Shows the not-whitelisted message as a popup and closes it when the view model redirects back.
 * The title, subtitle and body all come from the view model's state. Closing the screen calls
 * navigateBack. The redirect subscription made in onCreateView answers GO_BACK with an activity
 * back press.
 */
package com.quasadex.bookshelf.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.fragment.app.viewModels
import com.badoo.reaktive.disposable.addTo
import com.badoo.reaktive.observable.subscribe
import com.quasadex.bookshelf.fragments.BasePopupComposableFragment
import com.quasadex.shared.viewmodels.ZalvarixNotWhitelistedViewModel
import com.quasadex.shared.viewmodels.ZalvarixNotWhitelistedViewModel.RedirectType
import com.quasadex.shared.viewmodels.RedirectEvent
import popups.ZalvarixNotWhitelistedPopup

class ZalvarixNotWhitelistedFragment : BasePopupComposableFragment() {
    private val viewModel: ZalvarixNotWhitelistedViewModel by viewModels()

    override fun getTitle(): String = viewModel.state.title

    /**
     * The subtitle slot shows the state's okBtn text.
     */
    override fun getSubtitle(): String = viewModel.state.okBtn

    @Composable
    override fun getPopupContent() = ZalvarixNotWhitelistedPopup(viewModel.state)

    override fun onScreenClosed() = viewModel.navigateBack()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        viewModel.redirectObservable.subscribe { handleRedirect(it) }.addTo(disposables)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    private fun handleRedirect(redirect: RedirectEvent<RedirectType>) {
        // Every type other than NONE is cleared, including types that trigger no action. GO_BACK
        // is cleared only after the back press has been issued.
        if (redirect.type != RedirectType.NONE) {
            if (redirect.type == RedirectType.GO_BACK) {
                requireActivity().onBackPressed()
            }
            viewModel.clearRedirect()
        }
    }
}
