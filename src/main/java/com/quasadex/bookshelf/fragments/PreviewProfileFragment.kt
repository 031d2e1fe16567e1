/*
 * Shows a preview of one child's profile in a Compose screen, with edit, delete and back actions.
 * onCreateView reads the flow source and the child from the fragment arguments and hands both to
 * the view model. It then subscribes to the view model's redirect stream and pushes an edit or
 * delete fragment onto the child back stack. Screen clicks go to the view model, which answers
 * with those redirects. newInstance builds the arguments that onCreateView requires.
 */
package com.quasadex.bookshelf.fragments

import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import app.backstack.BaseFragment
import com.badoo.reaktive.disposable.addTo
import com.badoo.reaktive.observable.subscribe
import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.account.DeleteChildProfileFragment
import com.quasadex.bookshelf.ui.screens.PreviewProfileScreen
import onboarding.ChildProfileFlowRedirectData
import com.quasadex.shared.onboarding.ChildProfileFlowSource
import com.quasadex.shared.user.Child
import com.quasadex.shared.viewmodels.PreviewProfileViewModel
import com.quasadex.shared.viewmodels.PreviewProfileViewModel.RedirectType

class PreviewProfileFragment : BaseFragment() {

    /**
     * Scoped to this fragment through the viewModels delegate.
     */
    private val viewModel: PreviewProfileViewModel by viewModels()

    private lateinit var mChild: Child
    /**
     * Holds UNKNOWN only until onCreateView replaces it with the argument value.
     */
    private var flowSource = ChildProfileFlowSource.UNKNOWN

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // If the entry is missing or of another type, this cast throws, so the fragment has to be
        // created through newInstance.
        flowSource = requireArguments().getSerializable("flow_source") as ChildProfileFlowSource
        // From API 33 the typed getParcelable overload is used; older versions fall back to the
        // untyped one. In both cases the !! throws when no child was passed.
        mChild = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requireArguments().getParcelable("child", Child::class.java)!!
        } else {
            requireArguments().getParcelable<Child>("child")!!
        }

        // The view model gets the source and child before the subscription below and before any
        // screen content is composed.
        viewModel.setFlowSource(flowSource)
        viewModel.setChild(mChild)

        // The subscription is added to the fragment's disposables so it ends together with them.
        viewModel.redirectObservable
            .subscribe { redirect ->
                if (redirect.type != RedirectType.NONE) {
                    when (redirect.type) {
                        RedirectType.EDIT_PROFILE -> {
                            // This cast, and the cast to Child below, throw if the view model
                            // sends any other payload for this redirect type.
                            val data = redirect.data as ChildProfileFlowRedirectData
                            childFragmentBackStack.push(
                                CreateProfileFragment.newInstance(
                                    data.flowSource,
                                    data.secondaryFlowSource,
                                    data.data as Child
                                )
                            )
                        }
                        RedirectType.DELETE_PROFILE_POPUP -> {
                            val data = redirect.data as ChildProfileFlowRedirectData
                            childFragmentBackStack.push(
                                DeleteChildProfileFragment.newInstance(
                                    data.flowSource,
                                    data.data as Child
                                )
                            )
                        }
                        else -> {
                            // nothing
                        }
                    }

                    // Runs for every non-NONE type, including those ignored by the else branch, so
                    // the pending redirect is reset once it has been seen.
                    viewModel.clearRedirect()
                }
            }
            .addTo(disposables)

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    @Composable
    override fun getScreenContent() {
        // The orientation and the is_tablet resource flag let PreviewProfileScreen choose its
        // layout.
        val isLandscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
        val keyboardController = LocalSoftwareKeyboardController.current

        // collectAsState recomposes the screen each time uiState emits.
        val uiState by viewModel.uiState.collectAsState()
        val isTablet = resources.getBoolean(R.bool.is_tablet)

        PreviewProfileScreen(
            isLandscape = isLandscape,
            isTablet = isTablet,
            uiState = uiState,
            strings = viewModel.getUiState(),
            onEditClick = { viewModel.onEditClicked() },
            onDeleteClick = { viewModel.onDeleteClicked() },
            onBackClick = { requireActivity().onBackPressed() }
        )
    }

    companion object {

        fun newInstance(flowSource: ChildProfileFlowSource, child: Child) : PreviewProfileFragment {

            // These keys must match the ones read in onCreateView.
            val args = bundleOf(
                "flow_source" to flowSource,
                "child" to child
            )

            val fragment = PreviewProfileFragment()
            fragment.arguments = args
            return fragment
        }

    }

}
