/*
 * Shows the settings screen in Compose, passes the user's taps to a SettingsViewModel, and reacts
 * to the redirects that view model emits. Taps go to the view model, which publishes a redirect.
 * The fragment either pushes a child fragment onto its back stack or opens a URL in another app,
 * then tells the view model the redirect was handled. The view model's onStart runs each time the
 * fragment starts.
 */
package com.quasadex.bookshelf.bookinventory.settings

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
import com.quasadex.bookshelf.account.AccountAndSupportFragment
import com.quasadex.bookshelf.account.DeleteAccountFragment
import com.quasadex.bookshelf.account.SignOutFragment
import com.quasadex.bookshelf.cyoa.CyoaLobbyFragment
import com.quasadex.bookshelf.fragments.ChangePasswordFragment
import com.quasadex.bookshelf.fragments.ManageProfilesFragment
import com.quasadex.bookshelf.ui.screens.SettingsScreen
import com.quasadex.shared.viewmodels.SettingsViewModel
import com.quasadex.shared.viewmodels.SettingsViewModel.RedirectType
import onboarding.ChildProfileFlowRedirectData

class SettingsFragment : BaseFragment() {

    /**
     * The viewModels delegate scopes the view model to this fragment, so its state and redirect
     * stream survive configuration changes such as rotation.
     */
    private val viewModel by viewModels<SettingsViewModel>()

    @Composable
    override fun getScreenContent() {
        // Use landscape layout when device is in landscape
        val isLandscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE

        // collectAsState recomposes the screen whenever uiState emits a new value.
        val uiState by viewModel.uiState.collectAsState()

        // Two-pane layout flag, chosen by resource qualifiers
        val isTwoPane = resources.getBoolean(R.bool.settings_layout_w720dp)

        // The screen only reports events: list item ids and sign-out go to the view model, and
        // back is handed to the activity.
        SettingsScreen(
            isLandscape = isLandscape,
            isTwoPane = isTwoPane,
            uiState = uiState,
            strings = viewModel.strings,
            stringForKey = { key -> getLocalizedString(key) },
            onListItemClick = { id -> viewModel.onItemClick(id) },
            onSignOutClick = { viewModel.requestSignOut() },
            onBackClick = { requireActivity().onBackPressed() }
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A new subscription is made each time the view is created, and it is added to the base
        // class's disposables.
        viewModel.redirectObservable.subscribe { redirect ->
            if (redirect.type != RedirectType.NONE) {
                when (redirect.type) {
                    RedirectType.MANAGE_PROFILES -> {
                        // MANAGE_PROFILES requires its data to be ChildProfileFlowRedirectData.
                        // The cast sits outside any try, so other data throws here.
                        val data = redirect.data as ChildProfileFlowRedirectData
                        childFragmentBackStack.push(
                            ManageProfilesFragment.newInstance(data.flowSource)
                        )
                    }

                    RedirectType.ACCOUNT_AND_SUPPORT -> {
                        childFragmentBackStack.push(AccountAndSupportFragment())
                    }

                    RedirectType.CHANGE_PASS -> {
                        childFragmentBackStack.push(ChangePasswordFragment())
                    }

                    RedirectType.WEB_CONTENT -> {
                        try {
                            // This cast is inside the try. Data that is not a String falls to the
                            // generic catch and shows "System error".
                            val url = redirect.data as String
                            val navigateTo = Uri.parse(url)
                            val intent = Intent(Intent.ACTION_VIEW, navigateTo)
                            requireContext().startActivity(intent)
                        } catch (exception: ActivityNotFoundException) {
                            Toast.makeText(
                                context,
                                "No suitable application found",
                                Toast.LENGTH_SHORT
                            ).show()
                        } catch (exception: Exception) {
                            Toast.makeText(context, "System error", Toast.LENGTH_SHORT).show()
                        }
                    }

                    RedirectType.SIGN_OUT_POPUP -> {
                        childFragmentBackStack.push(SignOutFragment())
                    }

                    RedirectType.DELETE_ACCOUNT_POPUP -> {
                        childFragmentBackStack.push(DeleteAccountFragment())
                    }

                    RedirectType.CYOA_LOBBY -> {
                        childFragmentBackStack.push(CyoaLobbyFragment())
                    }

                    else -> Unit
                }
                // Runs only after the branch above, so the view model keeps the redirect until a
                // branch has handled it.
                viewModel.clearRedirect()
            }
        }.addTo(disposables)
        // The view itself comes from the base class. This override only adds the subscription.
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        // Runs after super.onStart, each time the fragment becomes visible, not only the first
        // time.
        viewModel.onStart()
    }
}
