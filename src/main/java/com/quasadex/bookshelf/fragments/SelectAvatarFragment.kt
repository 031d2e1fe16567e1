/*
 * Reads a child and two flow sources from the fragment arguments, passes them to
 * SelectAvatarViewModel and draws SelectAvatarScreen in Compose. Avatar picks go to the view
 * model, which answers through redirectObservable. The fragment turns a MANAGE_PROFILES redirect
 * into either a push onto the child back stack or a series of back presses. Build instances
 * through create, because onCreateView fails when the arguments are missing.
 */
package com.quasadex.bookshelf.fragments

import android.content.res.Configuration.ORIENTATION_LANDSCAPE
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.LocalConfiguration
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import app.backstack.BaseFragment
import com.quasadex.shared.viewmodels.RedirectEvent
import com.badoo.reaktive.disposable.addTo
import com.badoo.reaktive.observable.subscribe
import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.ui.screens.SelectAvatarScreen
import onboarding.ChildProfileFlowRedirectData
import com.quasadex.shared.onboarding.ChildProfileFlowSource
import com.quasadex.shared.user.Child
import com.quasadex.shared.viewmodels.SelectAvatarViewModel

/**
 * The private constructor leaves create as the only way to build one, so the argument keys are
 * always set.
 */
class SelectAvatarFragment private constructor() : BaseFragment() {

	private val viewModel by viewModels<SelectAvatarViewModel>()

	private var flowSource = ChildProfileFlowSource.UNKNOWN
	private var secondaryFlowSource = ChildProfileFlowSource.UNKNOWN
	/**
	 * Set in onCreateView; reading it before then throws.
	 */
	private lateinit var mChild: Child

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		// The cast throws if the key is absent, since null is not a ChildProfileFlowSource.
		flowSource = requireArguments().getSerializable(FLOW_SOURCE_KEY) as ChildProfileFlowSource
		secondaryFlowSource = requireArguments().getSerializable(SECONDARY_FLOW_SOURCE_KEY) as ChildProfileFlowSource
		// API 33 adds a typed getParcelable overload; older versions use the deprecated untyped
		// one, and both fail on the !! if the child is missing.
		mChild = if (Build.VERSION.SDK_INT >= 33) {
			requireArguments().getParcelable(CHILD_KEY, Child::class.java)!!
		} else {
			@Suppress("DEPRECATION")
			requireArguments().getParcelable(CHILD_KEY)!!
		}
		// The view model gets its inputs before the subscription below, on every view creation.
		viewModel.setChild(mChild)
		viewModel.setFlowSources(flowSource, secondaryFlowSource)
		viewModel.redirectObservable
			.subscribe { redirect ->
				if (redirect.type != SelectAvatarViewModel.RedirectType.NONE) {
					when (redirect.type) {
						SelectAvatarViewModel.RedirectType.MANAGE_PROFILES -> {
							val redirectData = redirect.data as ChildProfileFlowRedirectData
							when(redirectData.flowSource) {
								ChildProfileFlowSource.CREATE_ACCOUNT -> {
									childFragmentBackStack.push(
									ManageProfilesFragment.newInstance(
										flowSource = redirectData.flowSource)
									)
								}
								ChildProfileFlowSource.SETTINGS -> {
									// Both branches unwind by back presses; a known secondary
									// source adds one more press.
									if (redirectData.secondaryFlowSource == ChildProfileFlowSource.UNKNOWN) {
										requireActivity().onBackPressed()
										requireActivity().onBackPressed()
									} else {
										requireActivity().onBackPressed()
										requireActivity().onBackPressed()
										requireActivity().onBackPressed()
									}
								}
								else -> {} // do nothing
							}
						}
						else -> {} // do nothing
					}

					// Runs after any non-NONE redirect, including types that trigger no action
					// here.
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

	@Composable
	override fun getScreenContent() {

		val isLandscape = LocalConfiguration.current.orientation == ORIENTATION_LANDSCAPE
		val uiState = viewModel.uiState.collectAsState().value
		// The tablet flag comes from a resource boolean, not from the current orientation.
		val isLargeLandscape = resources.getBoolean(R.bool.is_large_layout_landscape)
		val onAvatarSelected = { avatar: Child.Avatar? -> viewModel.selectAvatar(avatar) }
		val onBack = { requireActivity().onBackPressed() }

		SelectAvatarScreen(
			isLandscape = isLandscape,
			isTablet = isLargeLandscape,
			uiState = uiState,
			strings = viewModel.state,
			onCtaClick = onAvatarSelected,
			onBackClick = onBack,
		)
	}

	companion object {
		private const val FLOW_SOURCE_KEY = "flow_source"
		private const val SECONDARY_FLOW_SOURCE_KEY = "secondary_flow_source"
		private const val CHILD_KEY = "child"

		fun create(
			flowSource: ChildProfileFlowSource,
			secondaryFlowSource: ChildProfileFlowSource,
			child: Child
		): SelectAvatarFragment {
			return SelectAvatarFragment().apply {
				// bundleOf stores the Child as a Parcelable and the enums as Serializable,
				// matching the getters in onCreateView.
				arguments = bundleOf(
					CHILD_KEY to child,
					FLOW_SOURCE_KEY to flowSource,
					SECONDARY_FLOW_SOURCE_KEY to secondaryFlowSource,
				)
			}
		}
	}
}
