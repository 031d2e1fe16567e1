/*
 * Shows a terms-and-conditions popup and turns its view model's redirect stream into navigation.
 * The popup's title, action label and body strings come from TermsAndConditionsViewModel. Link
 * clicks go to the view model, which answers through redirectObservable with either a web page to
 * open or a request to go back. Closing the screen reports acceptance, and popping the parent back
 * stack reports refusal.
 */
package com.quasadex.bookshelf.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import com.badoo.reaktive.disposable.addTo
import com.badoo.reaktive.observable.subscribe
import com.quasadex.bookshelf.fragments.BasePopupComposableFragment
import com.quasadex.bookshelf.fragments.WebContentFragment
import com.quasadex.shared.viewmodels.TermsAndConditionsViewModel
import popups.TermsAndConditionsPopup

class TermsAndConditionsFragment : BasePopupComposableFragment() {

    private val viewModel: TermsAndConditionsViewModel by viewModels()

    // The subtitle slot carries the action label (the agree button).
    override fun getTitle() = viewModel.termsState.title

    override fun getSubtitle() = viewModel.termsState.agreeBtn

    @Composable
    override fun getPopupContent() {
        TermsAndConditionsPopup(
            strings = viewModel.termsState,
            onTermsClick = { viewModel.onTermsClick() },
            onPrivacyClick = { viewModel.onPrivacyPolicyClick() })
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View? {
        // A missing "data_hash" argument falls back to an empty string instead of failing. The
        // hash reaches the view model before the redirect subscription below is made.
        val dataHash = requireArguments().getString("data_hash") ?: ""
        viewModel.setDataHash(dataHash)
        // Each non-NONE redirect is acted on and then cleared, including types the when does not
        // match, while NONE emissions are ignored. The subscription is added to disposables.
        viewModel.redirectObservable
            .subscribe { redirect ->
                if (redirect.type != TermsAndConditionsViewModel.RedirectType.NONE) {
                    when (redirect.type) {
                        TermsAndConditionsViewModel.RedirectType.WEB_CONTENT -> {
                            // The page opens inside this popup's own child back stack, and
                            // redirect.data is cast to String for it.
                            childFragmentBackStack.push(
                                WebContentFragment.newInstance(redirect.data as String)
                            )
                        }

                        TermsAndConditionsViewModel.RedirectType.GO_BACK -> {
                            requireActivity().onBackPressed()
                        }

                        else -> {}
                    }
                    viewModel.clearRedirect()
                }
            }
            .addTo(disposables)

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        viewModel.onStart()
    }

    /**
     * The base class pop runs first, and only then does the view model record that the terms were
     * refused.
     */
    override fun popParentBackStack() {
        super.popParentBackStack()
        viewModel.onRefuseTerms()
    }

    /**
     * Closing the screen counts as accepting the terms.
     */
    override fun onScreenClosed() {
        viewModel.onAcceptTerms()
    }

    companion object {
        fun newInstance(dataHash: String) = TermsAndConditionsFragment().apply {
            // This key must match the one read in onCreateView.
            arguments = bundleOf("data_hash" to dataHash)
        }
    }
}
