/*
 * Hosts the add-school form: a Compose screen is drawn from the view model's UI state and strings,
 * and its callbacks pass country choice, edits and submission back to the view model. The fragment
 * also listens to the view model's redirect stream. When a pending-approval redirect arrives, it
 * pushes the pending-approval screen onto its child back stack.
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
import androidx.fragment.app.viewModels
import app.backstack.BaseFragment
import com.badoo.reaktive.disposable.addTo
import com.badoo.reaktive.observable.subscribe
import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.ui.screens.AddSchoolScreen
import com.quasadex.shared.viewmodels.AddSchoolViewModel
import com.quasadex.shared.viewmodels.AddSchoolViewModel.RedirectType
import account.model.CountryData
import com.quasadex.shared.forms.FormFieldType

class AddSchoolFragment: BaseFragment() {
    private val viewModel by viewModels<AddSchoolViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The subscription is set up before the base class builds the view, and its disposable is
        // added to the fragment's disposables collection.
        viewModel.redirectObservable.subscribe { redirect ->
            if (redirect.type != RedirectType.NONE) {
                when (redirect.type) {
                    RedirectType.SCHOOL_PENDING_APPROVAL -> {
                        childFragmentBackStack.push(SchoolPendingApprovalFragment())
                    }
                    else -> {

                    }
                }
                // This runs for every non-NONE type, including the ones the when above leaves
                // without any action.
                viewModel.clearRedirect()
            }
        }.addTo(disposables)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        // The view model's onStart runs on each fragment start, after the base class's start
        // handling.
        viewModel.onStart()
    }

    @Composable
    override fun getScreenContent() {
        // Reading LocalConfiguration here makes the screen recompose when the orientation changes.
        val isLandscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
        // collectAsState recomposes the screen each time uiState emits a new value.
        val uiState by viewModel.uiState.collectAsState()
        val isTablet = resources.getBoolean(R.bool.isTablet)
        val strings = viewModel.state
        // Any edit to an input clears all input errors at once. Continue sends every field value,
        // keyed by FormFieldType, to submitForm.
        AddSchoolScreen(
            isLandscape = isLandscape,
            isTablet = isTablet,
            uiState = uiState,
            strings = strings,
            onCountrySelected = { country: CountryData -> viewModel.selectCountry(country) },
            onInputsValuesChanged = {
                viewModel.clearInputErrors()
            },
            onContinueClick = { data: Map<FormFieldType, String> -> viewModel.submitForm(data) },
            onBackClick = { requireActivity().onBackPressed() }
        )
    }
}
