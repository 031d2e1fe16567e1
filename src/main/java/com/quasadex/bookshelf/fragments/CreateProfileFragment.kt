/*
 * Hosts the child-profile creation screen. newInstance packs two flow sources and an optional
 * child into the arguments bundle, and onCreateView reads them back, passes them to the shared
 * view model and subscribes to its redirects. The Compose content collects the view model's UI
 * state and wires the submit, skip and back actions to it. A SELECT_AVATAR redirect pushes the
 * avatar screen onto the child back stack, and the redirect is then cleared. The arguments must
 * come from newInstance, because onCreateView calls requireArguments and casts each entry.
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
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import app.backstack.BaseFragment
import com.badoo.reaktive.disposable.addTo
import com.badoo.reaktive.observable.subscribe
import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.ui.screens.CreateProfileScreen
import com.quasadex.shared.onboarding.ChildProfileFlowSource
import com.quasadex.shared.user.Child
import com.quasadex.shared.viewmodels.CreateProfileViewModel
import com.quasadex.shared.viewmodels.RedirectEvent
import onboarding.ChildProfileFlowRedirectData

class CreateProfileFragment private constructor(): BaseFragment() {

  companion object {

    private const val FLOW_SOURCE = "flow_source"
    private const val SECONDARY_FLOW_SOURCE = "secondary_flow_source"
    private const val OPTIONAL_CHILD = "optional_child"

    fun newInstance(
      flowSource: ChildProfileFlowSource,
      secondaryFlowSource: ChildProfileFlowSource,
      optionalChild: Child? = null
    ): CreateProfileFragment {

      return CreateProfileFragment().apply {
        // Null is allowed for optionalChild and is stored as a null entry, so the later
        // getParcelable calls yield null for it.
        arguments = bundleOf(
          FLOW_SOURCE to flowSource,
          SECONDARY_FLOW_SOURCE to secondaryFlowSource,
          OPTIONAL_CHILD to optionalChild
        )
      }
    }

  }


  // <editor-fold desc="Private fields">
  private val viewModel: CreateProfileViewModel by viewModels()
  /**
   * These stay UNKNOWN until onCreateView reads the arguments, so onBackPressed sees UNKNOWN if it
   * runs earlier.
   */
  private var flowSource: ChildProfileFlowSource = ChildProfileFlowSource.UNKNOWN
  private var secondaryFlowSource: ChildProfileFlowSource = ChildProfileFlowSource.UNKNOWN
  private var child: Child? = null
  // </editor-fold>


  override fun onBackPressed(): Boolean {

    // Returns true only when the flow began at account creation. Every other source, including
    // UNKNOWN, returns false.
    return when (flowSource) {
      ChildProfileFlowSource.CREATE_ACCOUNT -> true
      else -> false
    }

  }


  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {

    // These casts throw if the key is missing or holds another type.
    flowSource = requireArguments().getSerializable(FLOW_SOURCE) as ChildProfileFlowSource
    secondaryFlowSource = requireArguments().getSerializable(SECONDARY_FLOW_SOURCE) as ChildProfileFlowSource
    // API 33 added the typed getParcelable overload. Older versions use the untyped call with a
    // nullable cast.
    child = if (Build.VERSION.SDK_INT >= 33) {
      requireArguments().getParcelable(OPTIONAL_CHILD, Child::class.java)
    } else {
      requireArguments().getParcelable(OPTIONAL_CHILD) as Child?
    }

    // The view model gets the flow sources and child before the redirect subscription is made. The
    // subscription is tied to the fragment's disposables collection.
    viewModel.setFlowSources(flowSource, secondaryFlowSource)
    viewModel.setChild(child)

    viewModel.redirectObservable.subscribe(onNext = { handleRedirect(it) }).addTo(disposables)

    return super.onCreateView(inflater, container, savedInstanceState)

  }


  override fun onStart() {

    super.onStart()

    // Forwarded only after super.onStart has run.
    viewModel.onStart()

  }


  // <editor-fold desc="FragmentContent handling">
  @Composable
  override fun getScreenContent() {

    val keyboardController = LocalSoftwareKeyboardController.current
    val landscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
    val state by viewModel.uiState.collectAsState()
    val strings = viewModel.getDefaults()
    val onSubmit = { nickname: String, yearOfBirth: String ->
      submitProfile(keyboardController, nickname, yearOfBirth)
    }
    val onSkip = { skipProfile() }
    val resolveString = { key: String -> this.resolveString(key) }
    val onGoBack = { requireActivity().onBackPressed() }
    // The back button is shown only when the tablet boolean resource is true.
    val hasBackBtn = resources.getBoolean(R.bool.tablet)

    CreateProfileScreen(landscape, hasBackBtn, state, strings, onSubmit, onSkip, resolveString, onGoBack)

  }
  // </editor-fold>


  private fun submitProfile(
    keyboardController: SoftwareKeyboardController?,
    nickname: String,
    yearOfBirth: String
  ) {

    // The controller can be null when no keyboard controller is available, which is why the call
    // uses ?.
    keyboardController?.hide()

    viewModel.submit(nickname, yearOfBirth)

  }


  /**
   * Skipping only clears view-model errors. No navigation happens here.
   */
  private fun skipProfile() {

    viewModel.clearErrors()

  }


  private fun resolveString(key: String): String {

    return getLocalizedString(key)

  }


  private fun handleRedirect(redirect: RedirectEvent<CreateProfileViewModel.RedirectType>) {

    // NONE events are neither handled nor cleared.
    if (redirect.type != CreateProfileViewModel.RedirectType.NONE) {

      when (redirect.type) {

        CreateProfileViewModel.RedirectType.SELECT_AVATAR -> {

          // This assumes SELECT_AVATAR always carries ChildProfileFlowRedirectData whose data is a
          // Child. Any other payload throws ClassCastException.
          val data = redirect.data as ChildProfileFlowRedirectData
          childFragmentBackStack.push(

            SelectAvatarFragment.create(data.flowSource, data.secondaryFlowSource, data.data as Child)

          )

        }

        else -> {}

      }

      // This runs for every type other than NONE, including types that have no branch above.
      viewModel.clearRedirect()

    }

  }

}
