/*
 * Hosts the fluency assessment intro screen. It hands the constructor's assessment data to the
 * view model, listens for its redirect events, and passes a FLUENCY redirect to the permission
 * helper. The helper reports back through selectionListener, whose two callbacks push either the
 * assessment fragment or the no-recording-permissions popup onto the child back stack. The
 * listener is attached in onCreate and detached in onDestroy, and the redirect subscription is
 * added to the fragment's disposables.
 */
package com.quasadex.bookshelf.assessments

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
import com.badoo.reaktive.disposable.addTo
import com.badoo.reaktive.observable.subscribe
import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.ui.screens.FluencyAssmtIntroScreen
import com.quasadex.shared.assessments.AssmtType
import app.assessment.AssessmentUpload
import app.assessment.ContentAssessment
import com.quasadex.shared.viewmodels.FluencyAssmtIntroViewModel
import com.quasadex.shared.viewmodels.FluencyAssmtIntroViewModel.RedirectType
import com.quasadex.shared.viewmodels.RedirectEvent

class FluencyAssmtIntroFragment(private val assmtData: ContentAssessment) : AssmtBaseFragment() {

    private val viewModel: FluencyAssmtIntroViewModel by viewModels()

    /**
     * Checks whether an assessment can start and reports the result to [selectionListener].
     */
    private val assmtSelector = PermissionRequestHelper(this)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The listener is set here rather than at construction because selectionListener is
        // declared after assmtSelector, so it is still uninitialized while assmtSelector is being
        // built.
        assmtSelector.setListener(selectionListener)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // This runs on every view creation, so each time the data is set again and a new
        // subscription is added. The data is set before subscribing so the view model already
        // holds it when a redirect arrives.
        viewModel.setAssessmentData(assmtData)
        viewModel.redirectObservable
            .subscribe(onNext = { handleRedirect(it) })
            .addTo(disposables)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // After this the helper holds no listener, so it cannot call back into this destroyed
        // fragment.
        assmtSelector.setListener(null)
    }

    /**
     * Handle redirect events from the viewModel.
     */
    private fun handleRedirect(redirect: RedirectEvent<RedirectType>) {
        // A NONE event returns early and does not call clearRedirect.
        if (redirect.type == RedirectType.NONE) return
        when (redirect.type) {
            // The payload must be an AssessmentUpload, or the cast throws.
            RedirectType.FLUENCY -> assmtSelector.start(redirect.data as AssessmentUpload)
            else -> {}
        }
        // Every type other than NONE is cleared, including types that no branch handles.
        viewModel.clearRedirect()
    }

    /**
     * Opens the assessment, or the no-recording-permissions popup when it can't start.
     */
    private val selectionListener = object : PermissionRequestHelper.Listener {
        override fun onFluencyAssmtSelected(assmt: AssessmentUpload) {
            childFragmentBackStack.push(FluencyAssmtFragment(assmtData))
        }
        override fun onAssmtTypeSelected(assmtType: AssmtType) {
            // Every assessment type that reaches this callback opens the permissions popup.
            childFragmentBackStack.push(AssmtNoRecordingPermissionsFragment())
        }
    }


    @Composable
    override fun getScreenContent() {
        // Landscape orientation is passed as the compact flag, and the subtitle boolean resource
        // is passed as the dark flag.
        val isLandscape = (LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE)
        val uiState  by viewModel.uiState.collectAsState()
        val showSubtitle = resources.getBoolean(R.bool.content_task_subtitle)
        FluencyAssmtIntroScreen(
            isDark = showSubtitle,
            isCompact = isLandscape,
            uiState = uiState,
            strings = viewModel.getState(),
            onCloseClick = { requireActivity().onBackPressed() },
            onStartWarmUpClick = { viewModel.startAssessment() }
        )
    }
}
