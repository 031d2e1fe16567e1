/*
 * Hosts the web tools carousel Compose screen and turns redirect events from
 * WebToolsCarouselViewModel into navigation. onCreateView subscribes to the redirect stream before
 * delegating view creation to the base class, and adds the subscription to the fragment's
 * disposables. onStart forwards to the view model, and the screen reads its state, strings and
 * done action from that same view model.
 */
package com.quasadex.bookshelf.onboarding

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalConfiguration
import androidx.fragment.app.viewModels
import app.backstack.BaseFragment
import com.badoo.reaktive.disposable.addTo
import com.badoo.reaktive.observable.subscribe
import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.ui.screens.WebToolsCarouselScreen
import com.quasadex.shared.user.UserModel
import com.quasadex.shared.viewmodels.WebToolsCarouselViewModel
import onboarding.SignInRedirectResolver

/**
 * Shows the web tools carousel and follows the redirects requested by its view model.
 */
class WebToolsCarouselFragment : BaseFragment() {
    private val viewModel: WebToolsCarouselViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Each redirect other than NONE is handled and then cleared through clearRedirect, so it
        // is not acted on again; NONE events are ignored.
        viewModel.redirectObservable
            .subscribe { redirect ->
                if (redirect.type != WebToolsCarouselViewModel.RedirectType.NONE) {
                    when (redirect.type as WebToolsCarouselViewModel.RedirectType) {
                        WebToolsCarouselViewModel.RedirectType.SIGN_IN_FLOW_HELPER -> {
                            // The cast assumes SIGN_IN_FLOW_HELPER redirects carry a UserModel,
                            // and it throws if the data has another type.
                            val user = redirect.data as UserModel
                            navigateAfterSignIn(SignInRedirectResolver.resolveRedirectType(user))
                        }

                        else -> Unit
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

    @Composable
    override fun getScreenContent() {
        val isLandscape = LocalConfiguration.current.orientation ==
            Configuration.ORIENTATION_LANDSCAPE
        val uiState by viewModel.uiState.collectAsState()
        val isWideScreen = resources.getBoolean(R.bool.isWideScreen)

        // isWide follows the current orientation, while showHeader follows the isWideScreen
        // resource, so a narrow device in landscape gets the wide layout without a header.
        WebToolsCarouselScreen(
            isWide = isLandscape,
            showHeader = isWideScreen,
            uiState = uiState,
            strings = viewModel.carouselState,
            onDoneClick = { viewModel.startSignIn() },
        )
    }

    /**
     * Returns true on every back press, and takes no other action here.
     */
    override fun onBackPressed(): Boolean {
        return true
    }
}
