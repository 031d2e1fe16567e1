/*
 * Shows the result screen at the end of an assessment and closes the assessment flow. In
 * onCreateView the constructor values go to the view model before the redirect subscription and
 * the base view are set up, so the result is in place when getScreenContent reads it. Both buttons
 * forward to the view model. The only redirect acted on closes the flow with a fade-out pop, which
 * is the same thing a back press does.
 */
package com.quasadex.bookshelf.assessments

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.LocalConfiguration
import androidx.fragment.app.viewModels
import com.badoo.reaktive.disposable.addTo
import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.ui.screens.AssmtDoneScreen
import com.quasadex.shared.assessments.AssmtType
import com.quasadex.shared.viewmodels.AssmtDoneViewModel
import com.quasadex.shared.viewmodels.RedirectEvent

/**
 * The three constructor values are used only by updateForResult in onCreateView.
 */
class AssmtDoneFragment(private val type: AssmtDoneViewModel.Type, private val assmtType: AssmtType, private val assmtId: Int) : AssmtBaseFragment() {
    private val viewModel: AssmtDoneViewModel by viewModels()

    private fun onDoneClicked() {
        viewModel.onContinueClicked()
    }

    private fun onRetryClicked() {
        // The retry button forwards to the view model's close handler; any navigation comes from
        // the redirect it may emit.
        viewModel.onCloseClicked()
    }

    private fun handleRedirect(redirect: RedirectEvent<AssmtDoneViewModel.RedirectType>) {
        // NONE is skipped so that clearRedirect follows only a handled event.
        if (redirect.type != AssmtDoneViewModel.RedirectType.NONE) {
            when (redirect.type as AssmtDoneViewModel.RedirectType) {
                // Pops the whole stack, leaving every assessment screen behind.
                AssmtDoneViewModel.RedirectType.CLOSE_ENTIRE_ASSESSMENT_FLOW -> {
                    fragmentBackStack.pop(R.transition.fade_out)
                }

                else -> {
                }
            }
            viewModel.clearRedirect()
        }
    }

    override fun onBackPressed(): Boolean {
        // Returning true marks the back press as consumed, so nothing further handles it.
        fragmentBackStack.pop(R.transition.fade_out)
        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewModel.updateForResult(type, assmtType, assmtId)
        viewModel.redirectObservable.subscribe { handleRedirect(it) }.addTo(disposables)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    @Composable
    override fun getScreenContent() {
        val isLandscape =
            LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
        val isTablet = resources.getBoolean(R.bool.is_tablet)
        // Collecting the state flow during composition recomposes the screen on each new state.
        val uiState = viewModel.uiState.collectAsState().value
        val result = viewModel.result
        AssmtDoneScreen(
            isLandscape,
            isTablet,
            uiState,
            result,
            { key -> getLocalizedString(key) },
            ::onDoneClicked,
            ::onRetryClicked
        )
    }
}
