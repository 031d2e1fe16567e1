/*
 * Hosts the subscription screen. It binds a view model to the hosting App, renders that view
 * model's Compose state, and turns its redirect events into child screens pushed on the back
 * stack. Billing starts on every resume and is released on every pause, so it is active only while
 * the fragment is in the foreground. Back presses are intercepted to show a sign-out popup instead
 * of leaving. Every redirect other than NONE is followed by clearRedirect, so each one is handled
 * once.
 */
package com.quasadex.bookshelf.onboarding

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.LocalConfiguration
import androidx.fragment.app.viewModels
import app.backstack.BaseFragment
import com.badoo.reaktive.disposable.addTo
import com.badoo.reaktive.observable.subscribe
import com.quasadex.bookshelf.App
import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.account.SignOutFragment
import com.quasadex.bookshelf.fragments.WebContentFragment
import com.quasadex.bookshelf.ui.screens.SubscribeScreen
import com.quasadex.shared.user.UserModel
import com.quasadex.shared.viewmodels.SubscribeViewModel
import com.quasadex.shared.viewmodels.RedirectEvent
import onboarding.SignInRedirectResolver

class SubscribeFragment : BaseFragment() {
    val viewModel: OnboardingViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The cast requires the activity's application to be App; any other Application type
        // throws ClassCastException here, before the view model is set up.
        val application = requireActivity().application as App
        viewModel.attachApplication(application)
        // Each call to onCreateView adds a new subscription, which addTo records in the fragment's
        // disposables container.
        viewModel.redirectObservable.subscribe { redirect ->
            handleRedirect(redirect)
        }.addTo(disposables)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onPause() {
        super.onPause()
        // This pairs with startBilling in onResume, so billing is not held while the screen is
        // paused and is started again on the next resume.
        viewModel.release()
    }

    override fun onResume() {
        super.onResume()
        viewModel.startBilling()
    }

    override fun onStart() {
        super.onStart()
        viewModel.onStart()
    }

    @Composable
    override fun getScreenContent() {
        // Orientation and the tablet flag are read again on each recomposition, so a rotation
        // feeds the new value to the screen.
        val isLandscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
        val uiState = viewModel.uiState.collectAsState()
        val forTablet = resources.getBoolean(R.bool.for_tablet)

        SubscribeScreen(
            standardPlanClick = isLandscape,
            recommendedPlanClick = forTablet,
            uiState = uiState.value,
            strings = viewModel.viewState,
            onStandardPlanClick = { viewModel.selectAnnualPlan() },
            onRecommendedPlanClick = { viewModel.selectMonthlyPlan() },
            onStartPurchaseFlowClick = { viewModel.onSubscribeClicked(requireActivity()) },
            onBackClick = { requireActivity().onBackPressed() }
        )
    }

    /**
     * Returning true consumes the press, so back never pops this screen directly; the view model
     * is asked to show the sign-out popup instead.
     */
    override fun onBackPressed(): Boolean {
        viewModel.showSignOutPopup()
        return true
    }

    // Opens the screen the view model asked for, then clears the pending redirect.
    private fun handleRedirect(redirectEvent: RedirectEvent<SubscribeViewModel.RedirectType>) {
        // A NONE event is skipped completely, including clearRedirect, so an empty emission
        // changes nothing.
        if (redirectEvent.type != SubscribeViewModel.RedirectType.NONE) {
            when (redirectEvent.type) {
                SubscribeViewModel.RedirectType.SIGN_IN_FLOW_HELPER -> {
                    // The event data is untyped; for this redirect type it must be a UserModel, or
                    // the cast throws ClassCastException.
                    val user = redirectEvent.data as UserModel
                    val flow = SignInRedirectResolver.resolveRedirectType(user)
                    navigateAfterSignIn(flow)
                }

                SubscribeViewModel.RedirectType.WEB_CONTENT -> {
                    // For WEB_CONTENT the data must be a String, which becomes the argument of the
                    // pushed web content fragment.
                    val content = redirectEvent.data as String
                    childFragmentBackStack.push(WebContentFragment.newInstance(content))
                }

                SubscribeViewModel.RedirectType.SIGN_OUT_POPUP -> {
                    childFragmentBackStack.push(SignOutFragment())
                }

                SubscribeViewModel.RedirectType.WEB_TOOLS_CAROUSEL -> {
                    childFragmentBackStack.push(WebToolsCarouselFragment())
                }

                else -> {}
            }
            // Clearing after navigation resets the pending redirect, so the same event is not
            // acted on twice.
            viewModel.clearRedirect()
        }
    }
}
