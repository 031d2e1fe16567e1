/*
 * Shows a product choice screen where tapping the school or consumer card asks the view model to
 * load that product. The fragment navigates only when the view model posts a navigation event, and
 * it shows or hides a spinner overlay from the view model's loading state. It also listens to
 * pending actions: an unconsumed login deep link adds a DEEP_LINK_REDIRECT pending action and
 * starts the consumer flow with no tap. Rx subscriptions go into one CompositeDisposable, which is
 * cleared with each view and disposed with the fragment.
 */
package com.quasadex.bookshelf.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.WisdomEdition.Quasadex.Bookshelf.R
import com.quasadex.bookshelf.ProductInfoFragment
import com.quasadex.bookshelf.deeplink.DeepLinkRedirect
import com.quasadex.bookshelf.navigation.NavigationBaseFragment
import com.quasadex.bookshelf.pendingaction.PendingActionType
import com.quasadex.bookshelf.utils.LoadingOverlay
import com.quasadex.bookshelf.utils.ObservableUtils
import com.quasadex.bookshelf.utils.Resource
import com.quasadex.bookshelf.utils.extensions.addTo
import databinding.FragmentChooseProductBinding
import ed.t_2
import gd.a_2
import io.reactivex.disposables.CompositeDisposable
import pendingactions.PendingAction
import pendingactions.PendingActions

class ChooseProductFragment : NavigationBaseFragment() {
  /**
   * viewModels() scopes the view model to this fragment, so it outlives view recreation, and its
   * LiveData is observed again on each onCreateView.
   */
  private val viewModel: ChooseProductViewModel by viewModels()
  private val disposables = CompositeDisposable()

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    val binding = FragmentChooseProductBinding.inflate(inflater, container, false)

    binding.schoolCard.clipToOutline = true
    binding.schoolCard.setOnClickListener { onSchoolClicked(it) }

    binding.consumerCard.clipToOutline = true
    binding.consumerCard.setOnClickListener { onConsumerClicked(it) }

    // This subscription is added in onCreateView and cleared in onDestroyView, so it lives only
    // as long as the view it was created with.
    PendingActions.observe()
        .X(ObservableUtils.backgroundScheduler)
        .J(a_2.a())
        .B { pendingActionResource: Resource<PendingAction> -> t_2.m(pendingActionResource) }
        .T { value: Resource<PendingAction> ->
          val pendingAction = value.data
          // Only a non-null, unconsumed action whose key equals the login deep link value acts
          // here; every other action is ignored.
          if (pendingAction != null) {
            if (!pendingAction.isConsumed) {
              if (DeepLinkRedirect.LOGIN.value == pendingAction.key()) {
                // A pending login deep link continues with the consumer product flow.
                PendingActions.add(PendingActionType.DEEP_LINK_REDIRECT)

                viewModel.onDeepLinkLoginComplete()
              }
            }
          }
        }
        .addTo(disposables)

    binding.otherOptionButton.setOnClickListener { onOtherOptionClicked(it) }

    // Observers are tied to viewLifecycleOwner, so they are removed with the view, just as the Rx
    // subscription is cleared in onDestroyView.
    viewModel.loadingState.observe(viewLifecycleOwner, Observer { isLoading ->
      if (isLoading) {
        loadingOverlay.show(LoadingOverlay.Mode.SPINNER)
      } else {
        loadingOverlay.hide()
      }
    })

    viewModel.schoolNavigationEvents.observe(
        viewLifecycleOwner, Observer {
      // The school path passes four fade transition resources, while the consumer path below uses
      // a plain push.
      fragmentBackStack.pushWithTransition(
          IntroSchoolsFragment(),
          R.transition.fade_in, R.transition.fade_out, R.transition.fade_in, R.transition.fade_out
      )
    }
    )
    viewModel.consumerNavigationEvents.observe(
        viewLifecycleOwner, Observer {
      fragmentBackStack.push(CreateAccountFragment())
    }
    )

    return binding.root
  }

  override fun onDestroyView() {
    super.onDestroyView()

    // clear() drops the current subscriptions but leaves the container usable for the next
    // onCreateView, which dispose() would not.
    disposables.clear()
  }

  override fun onDestroy() {
    super.onDestroy()

    // dispose() is safe to call here only because the fragment will not create another view after
    // onDestroy.
    disposables.dispose()
  }

  override fun onStart() {
    super.onStart()

    // Runs in onStart, so a navigation event is recorded each time the screen starts, including on
    // return from the back stack.
    viewModel.trackNavigation()
  }

  override fun onBackPressed(): Boolean {
    // Back on this screen closes the host activity instead of popping the back stack, and
    // returning true marks the press as handled.
    requireActivity().finish()
    return true
  }

  private fun onSchoolClicked(view: View) {
    viewModel.onSchoolProductButtonClicked()
  }

  private fun onConsumerClicked(view: View) {
    viewModel.onConsumerProductClicked()
  }

  private fun onOtherOptionClicked(view: View) {
    // This option opens ProductInfoFragment directly, with no view model call or loading overlay.
    fragmentBackStack.push(ProductInfoFragment())
  }
}
