/*
 * Hosts the child-profile management screen. The fragment is built with a flow source in its
 * arguments, reads it back when its view is created and passes it to the view model. Screen
 * actions call view model methods. The view model answers through a redirect stream that this
 * fragment turns into back-stack moves: it pops itself for HOME and places create or preview
 * fragments on its child back stack. Back presses are consumed only when the flow source is
 * CREATE_ACCOUNT.
 */
package com.quasadex.bookshelf.fragments

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalConfiguration
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import app.backstack.BaseFragment
import com.badoo.reaktive.disposable.addTo
import com.badoo.reaktive.observable.subscribe
import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.ui.screens.ManagedProfilesScreen
import com.quasadex.shared.onboarding.ChildProfileFlowSource
import com.quasadex.shared.user.Child
import com.quasadex.shared.viewmodels.ManageProfilesViewModel
import onboarding.ChildProfileFlowRedirectData

class ManageProfilesFragment : BaseFragment() {
  companion object {
    /**
     * Stores the source under the "flow_source" key that onCreateView reads back, carried as a
     * Serializable enum value.
     */
    fun newInstance(flowSource: ChildProfileFlowSource): ManageProfilesFragment {
      val fragment = ManageProfilesFragment()
      fragment.arguments = bundleOf("flow_source" to flowSource)
      return fragment
    }
  }

  private val viewModelDelegate: ManageProfilesViewModel by viewModels()
  /**
   * Stays UNKNOWN until onCreateView reads the arguments, so a back press before that returns
   * false.
   */
  private var flowSource = ChildProfileFlowSource.UNKNOWN

  override fun onBackPressed(): Boolean {
    return when (flowSource) {
      ChildProfileFlowSource.CREATE_ACCOUNT -> {
        // Consume the back press while creating an account
        return true
      }
      else -> {
        false
      }
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    // Throws if the fragment was created without arguments, for example directly instead of
    // through newInstance.
    flowSource = requireArguments().getSerializable("flow_source") as ChildProfileFlowSource
    viewModelDelegate.applyFlowSource(flowSource)
    viewModelDelegate.redirectObservable
      .subscribe { redirect ->
        val event = redirect.type
        // A NONE redirect has nothing to act on and is not cleared.
        if (redirect.type != ManageProfilesViewModel.RedirectType.NONE) {
          when (event) {
            ManageProfilesViewModel.RedirectType.HOME -> fragmentBackStack.pop(R.anim.destroy_fragment)
            ManageProfilesViewModel.RedirectType.CREATE_PROFILE -> {
              val data = redirect.data as ChildProfileFlowRedirectData
              // If a create screen is already on the child stack, it is popped and replaced by a
              // fresh instance instead of a second one being stacked; otherwise a new one is
              // pushed without custom animations.
              if (childFragmentBackStack.containsFragmentOfClass(CreateProfileFragment::class.java)) {
                childFragmentBackStack.popAndReplace(
                  CreateProfileFragment.newInstance(
                    data.flowSource,
                    ChildProfileFlowSource.UNKNOWN
                  ),
                  R.anim.enter_from_right,
                  R.anim.enter_from_right_immediate, R.anim.exit_to_right, R.anim.destroy_fragment
                )
              } else {
                childFragmentBackStack.push(
                  CreateProfileFragment.newInstance(
                    data.flowSource,
                    ChildProfileFlowSource.UNKNOWN
                  )
                )
              }
            }

            ManageProfilesViewModel.RedirectType.PREVIEW_PROFILE -> {
              // Both casts assume PREVIEW_PROFILE arrives with flow data wrapping a Child; any
              // other payload throws ClassCastException.
              val data = redirect.data as ChildProfileFlowRedirectData
              childFragmentBackStack.push(
                PreviewProfileFragment.newInstance(
                  data.flowSource,
                  data.data as Child
                )
              )
            }

            else -> {}
          }
          // Clear the handled redirect
          viewModelDelegate.clearRedirect()
        }
      }
      .addTo(disposables)
    return super.onCreateView(inflater, container, savedInstanceState)
  }

  override fun onStart() {
    super.onStart()
    // Runs after the base start, so the view model's start work happens each time the fragment
    // starts.
    viewModelDelegate.onStart()
  }

  @Composable
  override fun getScreenContent() {
    // Landscape orientation alone selects the wider spacing, whether or not the device is a
    // tablet.
    val landScapeMode = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
    val uiState by viewModelDelegate.uiState.collectAsState()
    val isTablet = resources.getBoolean(R.bool.is_tablet)
    // Screen callbacks only forward to the view model, and the back button goes through the
    // activity's own back handling.
    ManagedProfilesScreen(
      isTablet = isTablet,
      isWideSpacing = landScapeMode,
      uiState = uiState,
      strings = viewModelDelegate.profile,
      stringForKey = { getLocalizedString(it) },
      onSaveClick = { viewModelDelegate.navigateHome() },
      onChildSelect = { viewModelDelegate.openPreviewProfile(it) },
      onCreateProfileClick = { viewModelDelegate.openCreateProfile() },
      onBackClick = { requireActivity().onBackPressed() }
    )
  }
}
