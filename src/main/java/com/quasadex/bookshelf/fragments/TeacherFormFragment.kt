/*
 * Hosts the teacher form: the Compose content passes view model state and callbacks to the screen,
 * and the view model's redirect stream drives navigation. The redirect subscription is made in
 * onCreateView and added to disposables, each start notifies the view model, and every redirect
 * except NONE ends with clearRedirect.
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
import com.quasadex.bookshelf.ui.screens.TeacherFormScreen
import com.quasadex.shared.user.UserModel
import com.quasadex.shared.viewmodels.TeacherFormViewModel
import com.quasadex.shared.viewmodels.TeacherFormViewModel.RedirectType
import onboarding.SignInRedirectResolver
import com.quasadex.shared.viewmodels.RedirectEvent

/** Fragment hosting the teacher form screen. */
class TeacherFormFragment : BaseFragment() {

    /**
     * Created lazily on first access and scoped to this fragment, so it outlives configuration
     * changes such as rotation.
     */
    private val viewModel by viewModels<TeacherFormViewModel>()

    @Composable
    override fun getScreenContent() {
        val isLandscape =
            LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
        // Recomposes this content whenever uiState emits a new value.
        val uiState by viewModel.uiState.collectAsState()
        val formState = viewModel.formState
        // Tablet status comes from a resource flag, separate from orientation, and both are passed
        // to the screen.
        val isTablet = resources.getBoolean(R.bool.isTablet)

        TeacherFormScreen(
            isLandscape = isLandscape,
            isTablet = isTablet,
            uiState = uiState,
            strings = formState,
            stringForKey = { str -> getLocalizedString(str) },
            onInputsValuesChanged = { viewModel.clearErrors() },
            onContinueClick = { fields -> viewModel.submitForm(fields) },
            onBackClick = { requireActivity().onBackPressed() }
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Each call to onCreateView subscribes again, before the base class builds the view.
        viewModel.redirectObservable.subscribe { redirect -> handleRedirect(redirect) }.addTo(disposables)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        viewModel.onStart()
    }

    private fun handleRedirect(redirect: RedirectEvent<RedirectType>) {
        // NONE returns early, so clearRedirect is skipped for it.
        if (redirect.type == RedirectType.NONE) return
        when (redirect.type) {
            RedirectType.SIGN_IN_FLOW_HELPER -> {
                // Throws ClassCastException if the data is not a UserModel.
                val userModel = redirect.data as UserModel
                navigateAfterSignIn(SignInRedirectResolver.resolveRedirectType(userModel))
            }
            RedirectType.FIND_SCHOOL -> childFragmentBackStack.push(FindSchoolFragment())
            else -> Unit
        }
        // Reached for sign-in, find-school and any other non-NONE type.
        viewModel.clearRedirect()
    }
}
