/*
 * Hosts the contact-support screen and turns redirect events from the shared view model into
 * navigation. Screen callbacks ask the view model for a redirect. The subscription made in
 * onCreateView then either opens a mail app or pushes a sign-out popup onto the child back stack,
 * and clears the redirect afterwards. The subscription is added to disposables, and onStart
 * forwards to the view model.
 */
package com.quasadex.bookshelf.fragments

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalConfiguration
import androidx.fragment.app.viewModels
import app.backstack.BaseFragment
import com.badoo.reaktive.disposable.addTo
import com.badoo.reaktive.observable.subscribe
import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.account.SignOutFragment
import com.quasadex.bookshelf.ui.screens.ContactSupportScreen
import com.quasadex.shared.viewmodels.ContactSupportViewModel
import com.quasadex.shared.viewmodels.ContactSupportViewModel.RedirectType

class ContactSupportFragment : BaseFragment() {

    private val viewModel: ContactSupportViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        viewModel.redirectObservable
            .subscribe(onNext = { redirect ->
                if (redirect.type != RedirectType.NONE) {
                    when (redirect.type as RedirectType) {
                        RedirectType.EMAIL_CLIENT -> {
                            try {
                                val uri: Uri = Uri.parse("mailto:" + (redirect.data as String))
                                val intent = Intent(Intent.ACTION_VIEW, uri)
                                requireContext().startActivity(intent)
                            } catch (exception: ActivityNotFoundException) {
                                // Shown when no installed app handles the mailto view intent.
                                Toast.makeText(context, "No suitable application found", Toast.LENGTH_SHORT)
                                    .show()
                            }
                        }

                        RedirectType.SIGN_OUT_POPUP -> childFragmentBackStack.push(SignOutFragment())
                        else -> { /* Ignored */ }
                    }

                    // Clearing after handling keeps the same redirect from being acted on again.
                    viewModel.clearRedirect()
                }
            })
            .addTo(disposables)

        // The base class builds the view, and this override only subscribes before delegating.
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        viewModel.onStart()
    }

    @Composable
    override fun getScreenContent() {
        // Read during composition, so a configuration change recomposes with the new orientation.
        val isLandscapeOrientation: Boolean = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
        val uiState by viewModel.uiState.collectAsState()
        val tablet: Boolean = resources.getBoolean(R.bool.tablet)

        ContactSupportScreen(
            isLandscape = isLandscapeOrientation,
            isTablet = tablet,
            uiState = uiState,
            strings = viewModel.strings,
            onContactSupportClick = { viewModel.openEmailClient() },
            onSignOutClick = { viewModel.showSignOutPopup() },
            onBackClick = { requireActivity().onBackPressed() }
        )
    }

    /**
     * Always returns true, whatever the child back stack holds.
     */
    override fun onBackPressed(): Boolean {
        return true
    }
}
