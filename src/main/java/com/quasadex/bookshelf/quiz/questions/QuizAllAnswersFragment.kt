/*
 * Shows every answer of one quiz on a Compose screen, with the answers picked earlier passed in
 * alongside. The quiz and those IDs travel in the fragment arguments written by newInstance, and
 * onCreateView hands them to the view model before the view is built. Both back paths, the system
 * back press and the screen's back button, go through viewModel.goBack. The screen then leaves
 * only when a GO_BACK redirect arrives, which sets goingBack and replays the activity back press.
 */
package com.quasadex.bookshelf.quiz.questions

import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.LocalConfiguration
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import app.backstack.BaseFragment
import com.badoo.reaktive.disposable.addTo
import com.badoo.reaktive.observable.subscribe
import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.ui.screens.QuizAllAnswersScreen
import com.quasadex.shared.viewmodels.QuizAllAnswersViewModel
import app.quiz.QuizModel
import com.quasadex.shared.viewmodels.RedirectEvent

class QuizAllAnswersFragment : BaseFragment() {

    private val viewModel by viewModels<QuizAllAnswersViewModel>()

    // Set once the fragment leaves on its own, so the back press is no longer intercepted
    private var goingBack = false

    /**
     * Until the view model asks to go back, every back press is reported as handled and asks it
     * to, so only the exit path closes this screen.
     */
    override fun onBackPressed(): Boolean {
        if (goingBack) return false
        viewModel.goBack()
        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // From API 33 the typed getParcelable is used, and older versions fall back to the
        // deprecated untyped form.
        val quiz = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requireArguments().getParcelable("quiz", QuizModel::class.java)
        } else {
            @Suppress("DEPRECATION")
            requireArguments().getParcelable<QuizModel>("quiz")
        }
        val selectedAnswers = requireArguments().getStringArrayList("selected_answer_ids")
        // Both arguments must be present, as newInstance writes them, because a missing one throws
        // here before any view exists.
        viewModel.showAllAnswers(quiz!!, selectedAnswers!!)

        viewModel.redirectObservable.subscribe { redirect ->
            handleRedirect(redirect)
        }.addTo(disposables)

        return super.onCreateView(inflater, container, savedInstanceState)
    }
    
    @Composable
    override fun getScreenContent() {
        val isLandscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
        val state = viewModel.uiState.collectAsState()
        val tablet = resources.getBoolean(R.bool.tablet)

        QuizAllAnswersScreen(
            showHeader = isLandscape,
            compact = tablet,
            uiState = state.value,
            strings = viewModel.state,
            onBackToQuizClick = {
                viewModel.goBack()
            },
        )
    }

    private fun handleRedirect(redirect: RedirectEvent<QuizAllAnswersViewModel.RedirectType>) {
        if (redirect.type != QuizAllAnswersViewModel.RedirectType.NONE) {
            when (redirect.type) {
                QuizAllAnswersViewModel.RedirectType.GO_BACK -> {
                    // This is set before the activity back press so that, if the press reaches
                    // onBackPressed here, it returns false rather than calling goBack again.
                    goingBack = true
                    @Suppress("DEPRECATION")
                    requireActivity().onBackPressed()
                }

                else -> {}
            }

            // Any redirect other than NONE is cleared, including types with no branch above.
            viewModel.clearRedirect()
        }
    }

    companion object {

        /**
         * The keys must match the ones read in onCreateView.
         */
        fun newInstance(quiz: QuizModel, selectedAnswerIds: List<String>) =
            QuizAllAnswersFragment().apply {
                arguments = bundleOf(
                    "quiz" to quiz,
                    "selected_answer_ids" to selectedAnswerIds,
                )
            }
    }
}
