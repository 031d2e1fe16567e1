/*
 * Hosts the school search step as a Compose screen inside a BaseFragment. The screen reads UI
 * state and form strings from FindSchoolViewModel and sends user actions back through private
 * handlers, each of which forwards to a single view-model call. The view model answers with
 * redirect events. The fragment subscribes to these when its view is created and turns them into
 * navigation: it either pushes AddSchoolFragment onto the child back stack or resolves a
 * post-sign-in destination from a UserModel. After acting on any redirect other than NONE, it
 * clears that redirect on the view model.
 */
package com.quasadex.bookshelf.fragments

import account.model.CountryData
import account.model.SchoolData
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
import com.quasadex.bookshelf.ui.screens.FindSchoolScreen
import com.quasadex.shared.user.UserModel
import com.quasadex.shared.viewmodels.FindSchoolViewModel
import com.quasadex.shared.viewmodels.RedirectEvent
import onboarding.SignInRedirectResolver

class FindSchoolFragment : BaseFragment() {
    private val viewModel: FindSchoolViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Subscribed before the superclass builds the view and added to disposables. A new
        // subscription is added each time onCreateView runs.
        viewModel.redirectObservable.subscribe { redir ->
            handleRedirect(redir)
        }.addTo(disposables)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        // Forwards every start of the fragment to the view model, after the base class has
        // started.
        viewModel.onStart()
    }

    @Composable
    override fun getScreenContent() {

        val isLandscape =
            LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
        // collectAsState recomposes this content whenever uiState emits a new value.
        val uiState: FindSchoolViewModel.UiState by viewModel.uiState.collectAsState()
        val strings = viewModel.getFormState()
        // Comes from a boolean resource, independent of the orientation check above.
        val isTablet = resources.getBoolean(R.bool.isTablet)

        // Each screen callback goes through a private handler below, and the handler names differ
        // from the view-model calls they make. For example, onContinueClick reaches
        // onContinueClicked, while onAddSchoolClick reaches navigateToAddSchool.
        FindSchoolScreen(
            isLandscape = isLandscape,
            isTablet = isTablet,
            uiState = uiState,

            strings = strings,
            onCountrySelected = { country -> onCountrySelected(country) },
            onSchoolNameChanged = { query -> onQueryChanged(query) },
            onSchoolSelected = { school -> onSchoolSelected(school) },
            onContinueClick = { onAddSchoolClick() },
            onAllEstablishmentsClick = { onRetryClick() },
            onAddSchoolClick = { onRefreshClick() },
            onBackClick = { onBackClick() },
        )
    }

    // Event handlers
    private fun onCountrySelected(country: CountryData) {
        viewModel.selectCountry(country)
    }

    private fun onQueryChanged(query: String) {
        viewModel.onSearchTextChanged(query)
    }

    private fun onSchoolSelected(school: SchoolData) {
        viewModel.selectSchool(school)
    }

    private fun onAddSchoolClick() {
        viewModel.onContinueClicked()
    }

    private fun onRetryClick() {
        viewModel.submitSearch()
    }

    private fun onRefreshClick() {
        viewModel.navigateToAddSchool()
    }

    private fun onBackClick() {
        requireActivity().onBackPressed()
    }

    // A NONE redirect is ignored and left uncleared
    private fun handleRedirect(redir: RedirectEvent<FindSchoolViewModel.RedirectType>) {
        when (redir.type) {
            FindSchoolViewModel.RedirectType.NONE -> return
            FindSchoolViewModel.RedirectType.ADD_SCHOOL -> {
                childFragmentBackStack.push(AddSchoolFragment())
            }

            FindSchoolViewModel.RedirectType.SIGN_IN_FLOW_HELPER -> {
                // The cast expects SIGN_IN_FLOW_HELPER events to carry a UserModel; any other data
                // type throws ClassCastException.
                val model = redir.data as UserModel
                navigateAfterSignIn(
                    SignInRedirectResolver.resolveRedirectType(
                        model
                    )
                )

            }

            else -> {}
        }
        // Reached after ADD_SCHOOL, SIGN_IN_FLOW_HELPER and any other non-NONE type, once the
        // navigation above has been issued.
        viewModel.clearRedirect()

    }
}
