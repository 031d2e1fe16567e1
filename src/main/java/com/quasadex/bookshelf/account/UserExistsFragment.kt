/*
 * Shows a popup saying the user already exists, using strings from UserExistsViewModel, and turns
 * the view model's redirect stream into navigation. A LOGIN redirect closes the popup with a back
 * press and then opens the login screen on the parent back stack. A GO_BACK redirect only presses
 * back. Closing the screen reports a dismissal to the view model.
 */
package com.quasadex.bookshelf.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.fragment.app.viewModels
import com.badoo.reaktive.disposable.addTo
import com.badoo.reaktive.observable.subscribe
import com.quasadex.bookshelf.fragments.BasePopupComposableFragment
import com.quasadex.bookshelf.onboarding.LoginFragment
import com.quasadex.shared.viewmodels.UserExistsViewModel
import popups.UserExistsPopup

class UserExistsFragment : BasePopupComposableFragment() {
    private val viewModel: UserExistsViewModel by viewModels()

    override fun getTitle() = viewModel.userExistsState.title

    override fun getSubtitle() = viewModel.userExistsState.loginBtn

    @Composable
    override fun getPopupContent() {
        UserExistsPopup(
            strings = viewModel.userExistsState
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View? {

        // Each non-NONE redirect is handled and then cleared, and NONE emissions are ignored. The
        // subscription is added to disposables.
        viewModel.redirectObservable
            .subscribe { redirect ->
                if (redirect.type != UserExistsViewModel.RedirectType.NONE) {
                    when (redirect.type) {
                        UserExistsViewModel.RedirectType.LOGIN -> {
                            // The back press runs before the push. The push is skipped when
                            // parentFragmentBackStack is null.
                            requireActivity().onBackPressed()
                            parentFragmentBackStack?.push(LoginFragment())
                        }

                        UserExistsViewModel.RedirectType.GO_BACK -> {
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
        // The view model's onStart runs after the base class's.
        viewModel.onStart()
    }

    override fun onScreenClosed() {
        // Closing the screen is reported as a dismissal, not as a login choice.
        viewModel.onDismiss()
    }
}
