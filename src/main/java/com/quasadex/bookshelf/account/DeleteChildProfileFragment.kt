/*
 * Shows a confirmation popup for deleting one child profile. newInstance packs the child and flow
 * source into the fragment arguments. onCreateView reads them back, hands them to
 * DeleteChildProfileViewModel and subscribes to its redirects before the base view is built. The
 * popup body recomposes from the view model's uiState flow, while the title and button text come
 * from its string state. Closing the screen calls onDeleteClick, and a READ_AS redirect pushes
 * ReadAsFragment onto the child back stack.
 */
package com.quasadex.bookshelf.account

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.graphics.Color
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import com.badoo.reaktive.disposable.addTo
import com.badoo.reaktive.observable.subscribe
import com.quasadex.bookshelf.fragments.ReadAsFragment
import com.quasadex.bookshelf.fragments.BasePopupComposableFragment
import com.quasadex.shared.onboarding.ChildProfileFlowSource
import com.quasadex.shared.user.Child
import com.quasadex.shared.viewmodels.DeleteChildProfileViewModel
import com.quasadex.shared.viewmodels.RedirectEvent
import onboarding.ChildProfileFlowRedirectData
import popups.DeleteChildProfilePopup
import theme.AppTheme

class DeleteChildProfileFragment : BasePopupComposableFragment() {
    companion object {
        /**
         * The keys "child" and "flow_source" must match the ones read in onCreateView. The child
         * is stored as a Parcelable and the flow source as a Serializable.
         */
        fun newInstance(
            flowSource: ChildProfileFlowSource,
            child: Child,
        ): DeleteChildProfileFragment {
            val fragment = DeleteChildProfileFragment()
            fragment.arguments =
                bundleOf(
                    "child" to child,
                    "flow_source" to flowSource,
                )
            return fragment
        }
    }

    /**
     * Assigned only in onCreateView, so reading it before then throws.
     */
    private lateinit var mChild: Child
    /**
     * UNKNOWN holds only until onCreateView overwrites it from the arguments.
     */
    private var flowSource: ChildProfileFlowSource = ChildProfileFlowSource.UNKNOWN

    override fun getTitle(): String {
        return viewModel.getState().title
    }

    override fun getSubtitle(): String {
        return viewModel.getState().deleteBtn
    }

    override val titleColor: Color
        @Composable
        get() {
            return AppTheme.colors.primary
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
        val uiState by viewModel.uiState.collectAsState()
        DeleteChildProfilePopup(
            uiState = uiState,
            strings = viewModel.getState(),
        )
    }

    override fun onScreenClosed() {
        viewModel.onDeleteClick()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // requireArguments throws if the fragment has no arguments, and the cast fails if
        // "flow_source" is absent.
        flowSource = requireArguments().getSerializable("flow_source") as ChildProfileFlowSource
        // API 33 and later use the typed getParcelable, while older versions use the deprecated
        // untyped one. On either path, !! throws if "child" is missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mChild = requireArguments().getParcelable("child", Child::class.java)!!
        } else {
            @Suppress("DEPRECATION")
            mChild = requireArguments().getParcelable("child")!!
        }
        // Both inputs are set before the redirect subscription and before the base class builds
        // the popup view.
        viewModel.setFlowSource(flowSource)
        viewModel.setChild(mChild)

        // addTo places the subscription in the base class's disposables container, which controls
        // its lifetime.
        viewModel.redirectObservable
            .subscribe(onNext = ::handleRedirect)
            .addTo(disposables)

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    private val viewModel by viewModels<DeleteChildProfileViewModel>()

    /**
     * NONE events are ignored. Every other type, including those the else branch skips, ends with
     * clearRedirect resetting the view model's pending redirect.
     */
    private fun handleRedirect(redirect: RedirectEvent<DeleteChildProfileViewModel.RedirectType>) {
        if (redirect.type != DeleteChildProfileViewModel.RedirectType.NONE) {
            val eventType = redirect.type as DeleteChildProfileViewModel.RedirectType
            when (eventType) {
                DeleteChildProfileViewModel.RedirectType.READ_AS -> {
                    // READ_AS events carry ChildProfileFlowRedirectData, and its flowSource is
                    // passed to the new ReadAsFragment.
                    val redirectData = redirect.data as ChildProfileFlowRedirectData
                    childFragmentBackStack.push(
                        ReadAsFragment.newInstance(redirectData.flowSource),
                    )
                }

                else -> {
                    // do nothing
                }
            }
            viewModel.clearRedirect()
        }
    }
}
