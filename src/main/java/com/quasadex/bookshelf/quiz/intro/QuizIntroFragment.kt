/*
 * Shows the intro screen for a book's quiz. The book id travels in the fragment arguments, is read
 * when the view is created, and is handed to the view model to load the quiz. The Compose screen
 * renders the view model's state and forwards start and back clicks to it. The view model answers
 * through redirect events, which the fragment turns into pushing the questions screen or a back
 * press, and then clears.
 */
package com.quasadex.bookshelf.quiz.intro

import android.content.res.Configuration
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
import com.quasadex.bookshelf.quiz.questions.QuizQuestionsFragment
import com.quasadex.bookshelf.ui.screens.QuizIntroScreen
import com.quasadex.shared.viewmodels.QuizIntroViewModel
import com.quasadex.shared.viewmodels.RedirectEvent

class QuizIntroFragment : BaseFragment() {
    companion object {
        /**
         * Stores the id under book_id, the same key onCreateView reads. A fragment built without
         * this factory has no arguments, so requireArguments in onCreateView throws.
         */
        fun newInstance(bookId: String): QuizIntroFragment {
            val fragment = QuizIntroFragment()
            fragment.arguments = bundleOf("book_id" to bookId)
            return fragment
        }
    }

    private val viewModel: QuizIntroViewModel by viewModels()

    @Composable
    override fun getScreenContent() {
        val isLandscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
        val uiState = viewModel.uiState.collectAsState()
        val forTablet = resources.getBoolean(R.bool.for_tablet)

        QuizIntroScreen(
            isLandscape = isLandscape,
            isTablet = forTablet,
            uiState = uiState.value,
            strings = viewModel.state,
            onStartQuizClick = { viewModel.startQuiz() },
            onBackClick = { viewModel.goBack() }
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The key must match the one newInstance writes. The load runs on every onCreateView call,
        // not once per fragment instance.
        val bookId = requireArguments().getString("book_id", "")
        viewModel.loadQuizForBook(bookId)
        viewModel.redirectObservable.subscribe { redirect ->
            handleRedirect(redirect)
        }.addTo(disposables)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    // Opens the screen the view model asked for, then clears the pending redirect.
    private fun handleRedirect(redirectEvent: RedirectEvent<QuizIntroViewModel.RedirectType>) {
        if (redirectEvent.type != QuizIntroViewModel.RedirectType.NONE) {
            when (redirectEvent.type) {
                QuizIntroViewModel.RedirectType.QUIZ_QUESTIONS -> {
                    // For QUIZ_QUESTIONS the data must be QuizQuestionsRedirectParams, or the cast
                    // throws; only its quiz is passed on to the questions fragment.
                    val params = redirectEvent.data as QuizIntroViewModel.QuizQuestionsRedirectParams
                    childFragmentBackStack.push(QuizQuestionsFragment.newInstance(params.quiz))
                }

                QuizIntroViewModel.RedirectType.GO_BACK -> {
                    // Back navigation goes through the activity rather than this fragment's child
                    // back stack.
                    requireActivity().onBackPressed()
                }

                else -> {}
            }
            // Runs after either branch or an unknown type, so a handled redirect is never
            // replayed.
            viewModel.clearRedirect()
        }
    }
}
